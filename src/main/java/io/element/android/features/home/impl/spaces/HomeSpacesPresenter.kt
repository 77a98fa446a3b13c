package io.element.android.features.home.impl.spaces

import androidx.compose.runtime.Composable
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** The spaces among the rooms of the room list. */
class HomeSpacesPresenter(private val roomListPresenter: Presenter<RoomListState>) : Presenter<HomeSpacesState> {
    @Composable
    override fun present(): HomeSpacesState {
        val content = roomListPresenter.present().contentState
        return HomeSpacesState(
            // Any user of the homeserver may create rooms and channels, from the Spaces tab.
            canCreateSpaces = true,
            spaceRooms = (content as? RoomListContentState.Rooms)?.summaries?.filter { it.isSpace }?.toImmutableList() ?: persistentListOf(),
        )
    }
}
