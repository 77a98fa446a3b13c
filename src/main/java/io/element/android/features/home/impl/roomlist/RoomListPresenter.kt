/*
 * Builds the room list's state from the service's all-rooms list. Its loading state and its
 * summaries, each mapped through the summary factory, choose between a skeleton, an empty view and
 * the rooms. The search state comes from the search presenter, composed in the same call. Space
 * filters, quick filters and their display are fixed to off.
 */
package io.element.android.features.home.impl.roomlist

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.filters.aRoomListFiltersState
import io.element.android.features.home.impl.search.RoomListSearchPresenter
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.roomlist.RoomList
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map

/** The rooms of the session, as the room list shows them; a skeleton until the first sync. */
class RoomListPresenter(
    private val roomListService: RoomListService,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
    private val searchPresenter: RoomListSearchPresenter,
) : Presenter<RoomListState> {
    @Composable
    override fun present(): RoomListState {
        val loadingState by roomListService.allRooms.loadingState.collectAsState()
        // Remembered with no key, so the mapped flow is built once and kept across recompositions.
        // The initial null means nothing has been emitted yet, which is not the same as an empty
        // list.
        val summaries by remember {
            roomListService.allRooms.summaries.map { list -> list.map(roomListRoomSummaryFactory::create).toImmutableList() }
        }.collectAsState(initial = null)
        // A plain local lets the null check below smart-cast the delegated value.
        val rooms = summaries
        return RoomListState(
            contentState = when {
                // The loading state is checked first, so a NotLoaded list shows the skeleton even
                // when summaries have already arrived.
                loadingState is RoomList.LoadingState.NotLoaded || rooms == null -> RoomListContentState.Skeleton
                // Reached only once the list is loaded and has emitted; for example, a loaded
                // account with no rooms gives Empty.
                rooms.isEmpty() -> RoomListContentState.Empty
                else -> RoomListContentState.Rooms(rooms)
            },
            spaceFiltersState = SpaceFiltersState.Disabled,
            filtersState = aRoomListFiltersState(),
            displayFilters = false,
            searchState = searchPresenter.present(),
        )
    }
}
