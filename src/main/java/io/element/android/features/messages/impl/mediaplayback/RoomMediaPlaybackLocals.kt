package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Provides [RoomMediaPlaybackCoordinator] to the Compose tree.
 */
val LocalRoomMediaPlaybackCoordinator: ProvidableCompositionLocal<RoomMediaPlaybackCoordinator?> =
    compositionLocalOf<RoomMediaPlaybackCoordinator?> { null }

/**
 * Provides the current room ID to the Compose tree.
 */
val LocalRoomId: ProvidableCompositionLocal<RoomId?> = compositionLocalOf<RoomId?> { null }
