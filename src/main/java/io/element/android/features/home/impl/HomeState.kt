/*
 * Holds one immutable snapshot of the home screen, combining the current user, the selected tab,
 * the room list, spaces, contacts, status emoji, sync and feed data, and the flags used to render
 * them. User actions go back through eventSink, and the flags below are derived from the tab and
 * room-list values in the snapshot.
 */
package io.element.android.features.home.impl

import io.element.android.features.home.impl.channels.SetkaChannelDiscoveryLoader
import io.element.android.features.home.impl.channels.SetkaChannelDiscoveryPage
import io.element.android.features.home.impl.feed.SetkaFeedState
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.home.impl.spaces.HomeSpacesState
import io.element.android.features.logout.api.direct.DirectLogoutState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoverySyncState
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.setkalite.api.SetkaLiteState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

/**
 * Most later parameters have defaults, so callers can omit them, and the discovery loader's
 * default returns a successful default page. The derived properties in the body are recomputed
 * whenever copy() builds a new instance.
 */
data class HomeState(
    val currentUserAndNeighbors: ImmutableList<MatrixUser>,
    val showAvatarIndicator: Boolean,
    val hasNetworkConnection: Boolean,
    val currentHomeNavigationBarItem: HomeNavigationBarItem,
    val roomListState: RoomListState,
    val homeSpacesState: HomeSpacesState,
    val contacts: ImmutableList<HomeContact>,
    val snackbarMessage: SnackbarMessage?,
    val canReportBug: Boolean,
    val directLogoutState: DirectLogoutState,
    val setkaPlusState: HomeSetkaPlusState = HomeSetkaPlusState(),
    val statusEmojiState: HomeStatusEmojiState = HomeStatusEmojiState(),
    val statusEmojiByUserId: ImmutableMap<String, String> = persistentMapOf(),
    val setkaSyncState: SetkaServerRecoverySyncState? = null,
    val setkaLiteState: SetkaLiteState = SetkaLiteState(),
    val showTransferQueueSheet: Boolean = false,
    val canCreateSetkaChannel: Boolean = false,
    val showSetkaChannelsTab: Boolean = false,
    val setkaFeedState: SetkaFeedState? = null,
    val loadPublicChannelsForDiscovery: SetkaChannelDiscoveryLoader = SetkaChannelDiscoveryLoader { _, _ -> Result.success(SetkaChannelDiscoveryPage()) },
    val recentRoomSummaries: ImmutableList<RoomListRoomSummary> = persistentListOf(),
    val eventSink: (HomeEvent) -> Unit
) {
    // False only when the Chats tab is shown with no space filter selected. For example, Chats
    // with a selected filter gives true, and any other tab gives true.
    val isBackHandlerEnabled: Boolean =
        currentHomeNavigationBarItem != HomeNavigationBarItem.Chats || roomListState.spaceFiltersState is SpaceFiltersState.Selected
    // True only on the Chats tab.
    val displayActions: Boolean = currentHomeNavigationBarItem == HomeNavigationBarItem.Chats
    // Both conditions must hold, so filters stay hidden on other tabs even if the room list asks
    // for them.
    val displayRoomListFilters: Boolean = currentHomeNavigationBarItem == HomeNavigationBarItem.Chats &&
        roomListState.displayFilters
    // This is a fixed body property rather than a constructor parameter, so copy() cannot change
    // it.
    val showNavigationBar = true
}
