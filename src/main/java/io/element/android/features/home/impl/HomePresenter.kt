/*
 * Builds the home screen's HomeState inside Compose. It reads client, session, sync and preference
 * flows with collectAsState, and calls the child presenters for the room list, spaces, logout and
 * feed on every recomposition. Local MutableState holders for contacts, plan, status emoji and
 * recent summaries are remembered here. LaunchedEffect blocks fill those holders, each restarted
 * by the keys whose change should reload it. The eventSink hands those same holders to
 * handleEvent, so writes from UI events show up in the HomeState built on the next recomposition.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.map
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable

import dev.zacsweers.metro.Inject

import io.element.android.features.announcement.api.AnnouncementService
import io.element.android.features.home.impl.feed.SetkaFeedPresenter
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.recent.RecentRoomSummariesResolver
import io.element.android.features.home.impl.recent.SetkaRecentRoomsStore
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.features.home.impl.spaces.HomeSpacesState
import io.element.android.features.logout.api.direct.DirectLogoutState
import io.element.android.features.rageshake.api.RageshakeFeatureAvailability
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessageAsState
import io.element.android.libraries.indicator.api.IndicatorService
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentCoordinator
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoveryService
import io.element.android.libraries.matrix.api.sync.SyncService
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.setkalite.api.SetkaLiteCoordinator
import io.element.android.libraries.setkalite.api.SetkaTransferQueue

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

/**
 * Dependencies come through Metro constructor injection. Several are internal rather than private,
 * so helpers in this module that receive the presenter as an argument can reach them.
 */
@Inject
class HomePresenter(
    internal val client: MatrixClient,
    private val syncService: SyncService,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val indicatorService: IndicatorService,
    private val roomListPresenter: Presenter<RoomListState>,
    private val homeSpacesPresenter: Presenter<HomeSpacesState>,
    private val logoutPresenter: Presenter<DirectLogoutState>,
    private val rageshakeFeatureAvailability: RageshakeFeatureAvailability,
    internal val sessionStore: SessionStore,
    private val announcementService: AnnouncementService,
    internal val appPreferencesStore: AppPreferencesStore,
    private val setkaRecentRoomsStore: SetkaRecentRoomsStore,
    internal val recentRoomSummariesResolver: RecentRoomSummariesResolver,
    internal val setkaPlusService: SetkaPlusService,
    internal val setkaPlusPaymentCoordinator: SetkaPlusPaymentCoordinator,
    internal val setkaServerRecoveryService: SetkaServerRecoveryService,
    internal val setkaLiteCoordinator: SetkaLiteCoordinator,
    internal val setkaTransferQueue: SetkaTransferQueue,
    private val setkaFeedPresenter: SetkaFeedPresenter,
) : Presenter<HomeState> {
    /**
     * Held as a field so one builder serves every recomposition. Its build method is the combine
     * transform, taking the profile and the session list.
     */
    private val currentUserWithNeighborsBuilder = CurrentUserWithNeighborsBuilder()

    @Composable
    override fun present(): HomeState {
        // Scoped to this composition and cancelled when present leaves it. It is passed to the
        // effects and to handleEvent, so work launched there is not cancelled when one effect
        // restarts.
        val coroutineScope = rememberCoroutineScope()

        // Besides being read here, the profile seeds the one-element initial list below until the
        // combined flow first emits.
        val matrixUser by client.userProfile.collectAsState()
        // remember keeps a single combined flow. A new flow on each recomposition would make
        // collectAsState drop its collection and start over.
        val currentUserWithNeighbors by remember {
            combine(
                client.userProfile,
                sessionStore.sessionsFlow(),
                currentUserWithNeighborsBuilder::build,
            )
        }.collectAsState(initial = persistentListOf(matrixUser))

        // collectAsState without an initial value requires a StateFlow, so these sources always
        // hold a current value.
        val syncIndicator by syncService.isOnline.collectAsState()
        val setkaSyncState by setkaServerRecoveryService.syncState.collectAsState()
        val setkaLiteState = setkaLiteCoordinator.state.collectAsState()
        val showTransferQueueSheet = rememberSaveable { mutableStateOf(false) }
        val isSetkaSession = setkaServerRecoveryService.isSetkaSession()
        // Keyed on isSetkaSession, so this runs again only when the session type changes.
        LaunchedEffect(isSetkaSession) {
            setkaSyncEffect()
        }
        // Null theme values are mapped to an empty string so the holder is a non-null String. It
        // is only handed to handleEvent.
        val currentThemeMode = remember { appPreferencesStore.getThemeFlow().map { it.orEmpty() } }.collectAsState(initial = "")

        // The availability flow is created once. Bug reporting reads as unavailable until it first
        // emits.
        val canReportBug by remember { rageshakeFeatureAvailability.isAvailable() }.collectAsState(false)
        val roomListState = roomListPresenter.present()
        val homeSpacesState = homeSpacesPresenter.present()
        // These holders use plain remember, not rememberSaveable. They start empty whenever
        // present re-enters composition and are refilled by the effects below.
        val setkaContacts = remember { mutableStateOf<ImmutableList<HomeContact>>(persistentListOf()) }
        val setkaPlusState = remember { mutableStateOf(HomeSetkaPlusState()) }
        val setkaPlusPaymentState = setkaPlusPaymentCoordinator.flowState.collectAsState()
        val statusEmojiState = remember { mutableStateOf(HomeStatusEmojiState()) }
        val statusEmojiByUserId = remember { mutableStateOf<ImmutableMap<String, String>>(persistentMapOf()) }
        // The tab is saved as an Int ordinal, which rememberSaveable stores without a custom
        // saver, so the selection survives recreation. The derivedStateOf below maps it back to
        // the enum and only notifies readers when the result changes.
        val currentHomeNavigationBarItemOrdinal = rememberSaveable { mutableIntStateOf(HomeNavigationBarItem.Chats.ordinal) }
        val currentHomeNavigationBarItem by remember {
            derivedStateOf {
                HomeNavigationBarItem.from(currentHomeNavigationBarItemOrdinal.intValue)
            }
        }
        // The feed presenter is told on each recomposition whether the Channels tab is the one
        // selected.
        val setkaFeedState = setkaFeedPresenter.presentFeedTab(
            feedTabSelected = currentHomeNavigationBarItem == HomeNavigationBarItem.Channels,
        )

        // Runs once when present first enters composition: the own profile and badge, the
        // contacts, then the emoji packs.
        LaunchedEffect(Unit) {
            // Both calls run in order in the effect's coroutine. The composition scope is passed
            // in for work that must outlive this effect.
            setkaProfileBadgeEffect(coroutineScope, setkaContacts, statusEmojiByUserId, statusEmojiState)
            loadStatusEmojiPacks(this@HomePresenter, statusEmojiState)
        }
        // Re-keyed on every payment flow state; a confirmed payment refreshes the plans.
        LaunchedEffect(setkaPlusPaymentState.value) {
            // Both the key and the holder passed in carry the payment flow state, so the effect
            // sees the value that restarted it.
            setkaPlusStateEffect(setkaPlusState, setkaPlusPaymentState, coroutineScope)
        }
        val showAvatarIndicator by indicatorService.showRoomListTopBarIndicator()
        val directLogoutState = logoutPresenter.present()

        // Leave the Spaces tab when it has nothing to show and spaces cannot be created.
        LaunchedEffect(homeSpacesState.canCreateSpaces, homeSpacesState.spaceRooms.isEmpty()) {
            // Example: Spaces is selected, canCreateSpaces is false and spaceRooms becomes empty,
            // so the keys change and the ordinal is reset to Chats. Choosing Spaces later without
            // a change in either key does not trigger this check.
            if (!homeSpacesState.canCreateSpaces && homeSpacesState.spaceRooms.isEmpty() && currentHomeNavigationBarItemOrdinal.intValue == HomeNavigationBarItem.Spaces.ordinal) {
                currentHomeNavigationBarItemOrdinal.intValue = HomeNavigationBarItem.Chats.ordinal
            }
        }
        val snackbarMessage by snackbarDispatcher.collectSnackbarMessageAsState()
        // The ids come from a StateFlow in the recent-rooms store. The summaries stay empty until
        // the effect below resolves them.
        val homeRecentRecipientIds = setkaRecentRoomsStore.recentRoomIdsFlow.collectAsState()
        val homeRecentRecipientSummaries = remember {
            mutableStateOf<ImmutableList<RoomListRoomSummary>>(persistentListOf())
        }
        // A change in either the id list or the room list content cancels the running resolution
        // and starts a new one. Summaries are therefore rebuilt once rooms load.
        LaunchedEffect(
            homeRecentRecipientIds.value,
            roomListState.contentState,
        ) {
            recentRoomSummariesEffect(roomListState, homeRecentRecipientIds, homeRecentRecipientSummaries)
        }
        LaunchedEffect(
            roomListState.contentState,
            setkaContacts.value,
        ) {
            // Example: contacts are empty and the room list switches to Rooms, so a refresh
            // starts. When it fills the contacts, the key change re-runs the effect, but the empty
            // check stops a second refresh.
            if (setkaContacts.value.isEmpty() && roomListState.contentState is RoomListContentState.Rooms) {
                presentRefreshContacts(coroutineScope, this@HomePresenter, setkaContacts, statusEmojiByUserId)
            }
        }
        // Keyed on the feed presenter, so one discovery loader is created per presenter instance
        // and handed to the UI through HomeState.
        val loadPublicChannelsForDiscovery = remember(setkaFeedPresenter) {
            setkaFeedPresenter.publicChannelsPresenter().discoveryLoader()
        }
        // Sync state and feed state become null outside a Setka session, and the channel-creation
        // and Channels-tab flags follow the same check. The eventSink captures the MutableState
        // holders themselves, not their values, so handleEvent can write through them.
        val state = HomeState(
            currentUserAndNeighbors = currentUserWithNeighbors,
            showAvatarIndicator = showAvatarIndicator,
            hasNetworkConnection = syncIndicator,
            currentHomeNavigationBarItem = currentHomeNavigationBarItem,
            roomListState = roomListState,
            homeSpacesState = homeSpacesState,
            contacts = setkaContacts.value,
            snackbarMessage = snackbarMessage,
            canReportBug = canReportBug,
            directLogoutState = directLogoutState,
            setkaPlusState = setkaPlusState.value,
            statusEmojiState = statusEmojiState.value,
            statusEmojiByUserId = statusEmojiByUserId.value,
            setkaSyncState = setkaSyncState.takeIf { setkaServerRecoveryService.isSetkaSession() },
            setkaLiteState = setkaLiteState.value,
            showTransferQueueSheet = showTransferQueueSheet.value,
            canCreateSetkaChannel = setkaServerRecoveryService.isSetkaSession(),
            showSetkaChannelsTab = setkaServerRecoveryService.isSetkaSession(),
            setkaFeedState = setkaFeedState.takeIf { setkaServerRecoveryService.isSetkaSession() },
            loadPublicChannelsForDiscovery = loadPublicChannelsForDiscovery,
            recentRoomSummaries = homeRecentRecipientSummaries.value,
            eventSink = { event ->
                handleEvent(
                    coroutineState = coroutineScope,
                    presenter = this,
                    currentHomeNavigationBarItemOrdinal = currentHomeNavigationBarItemOrdinal,
                    contacts = setkaContacts,
                    statusEmojiByUserId = statusEmojiByUserId,
                    currentThemeMode = currentThemeMode,
                    setkaPlusState = setkaPlusState,
                    statusEmojiState = statusEmojiState,
                    setkaLiteState = setkaLiteState,
                    showTransferQueueSheet = showTransferQueueSheet,
                    event = event,
                )
            },
        )
        // A new HomeState, with a new eventSink lambda, is returned on every recomposition.
        return state
    }
}
