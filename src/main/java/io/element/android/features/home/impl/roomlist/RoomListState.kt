/*
 * What the room list shows: its content case and the states of its filters and search.
 */
package io.element.android.features.home.impl.roomlist

import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.search.RoomListSearchState
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import kotlinx.collections.immutable.ImmutableList

data class RoomListState(
    val contentState: RoomListContentState,
    val spaceFiltersState: SpaceFiltersState,
    val filtersState: RoomListFiltersState,
    val displayFilters: Boolean,
    val searchState: RoomListSearchState,
)

/**
 * Skeleton while loading, Empty when loaded with no rooms, otherwise Rooms.
 */
sealed interface RoomListContentState {
    data object Skeleton : RoomListContentState
    data object Empty : RoomListContentState
    /**
     * The summaries in the order the presenter received them.
     */
    data class Rooms(val summaries: ImmutableList<RoomListRoomSummary>) : RoomListContentState
}
