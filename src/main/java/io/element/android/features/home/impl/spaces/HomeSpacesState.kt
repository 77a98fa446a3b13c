/*
 * Whether spaces can be created, and the space rooms to list.
 */
package io.element.android.features.home.impl.spaces

import io.element.android.features.home.impl.model.RoomListRoomSummary
import kotlinx.collections.immutable.ImmutableList

data class HomeSpacesState(
    val canCreateSpaces: Boolean,
    val spaceRooms: ImmutableList<RoomListRoomSummary>,
)
