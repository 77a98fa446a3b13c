package io.element.android.features.home.impl.search

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.user.MatrixUser

/**
 * Single item in the room list search results: either a room or a user.
 */
sealed interface RoomListSearchResultItem {
    data class Room(
        val summary: RoomListRoomSummary,
        val subtitle: String?,
    ) : RoomListSearchResultItem
    /**
     * Nullable presenceText lets a user be shown without any presence status.
     */
    data class User(
        val matrixUser: MatrixUser,
        val presenceText: String?,
    ) : RoomListSearchResultItem
}
