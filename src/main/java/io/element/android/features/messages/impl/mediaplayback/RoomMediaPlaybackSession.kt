/*
 * Immutable snapshot of one playback session that the coordinator publishes, replacing it with a
 * copy whenever progress or playing state changes.
 */
package io.element.android.features.messages.impl.mediaplayback

import io.element.android.libraries.matrix.api.core.EventId

data class RoomMediaPlaybackSession(
    val kind: RoomMediaPlaybackKind,
    val eventId: EventId?,
    val title: String,
    val progress: Float,
    val isPlaying: Boolean,
    val isLoading: Boolean,
    val controller: RoomMediaPlaybackController,
)
