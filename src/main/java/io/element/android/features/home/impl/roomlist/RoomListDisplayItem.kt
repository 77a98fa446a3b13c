/*
 * Defines the two kinds of room list entry: a wrapped room summary or a named space header.
 */
package io.element.android.features.home.impl.roomlist

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Being sealed, any exhaustive when over these items must handle both cases.
 */
sealed interface RoomListDisplayItem {
    data class Room(val summary: RoomListRoomSummary) : RoomListDisplayItem
    data class SpaceHeader(val name: String, val spaceId: RoomId) : RoomListDisplayItem
}
