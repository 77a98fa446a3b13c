/*
 * Returns a lambda that reads the room's canonical alias from the current state on each call.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.State
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.room.RoomInfo

internal fun CanonicalAliasProvider(roomInfo: State<RoomInfo>): () -> RoomAlias? = {
    roomInfo.value.canonicalAlias
}
