package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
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

@Inject
class HomePresenter(
    private val client: MatrixClient,
    private val syncService: SyncService,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val indicatorService: IndicatorService,
    private val roomListPresenter: Presenter<RoomListState>,
    private val homeSpacesPresenter: Presenter<HomeSpacesState>,
    private val logoutPresenter: Presenter<DirectLogoutState>,
    private val rageshakeFeatureAvailability: RageshakeFeatureAvailability,
    private val sessionStore: SessionStore,
    private val announcementService: AnnouncementService,
    private val appPreferencesStore: AppPreferencesStore,
    private val setkaRecentRoomsStore: SetkaRecentRoomsStore,
    private val recentRoomSummariesResolver: RecentRoomSummariesResolver,
    private val setkaPlusService: SetkaPlusService,
    private val setkaPlusPaymentCoordinator: SetkaPlusPaymentCoordinator,
    private val setkaServerRecoveryService: SetkaServerRecoveryService,
    private val setkaLiteCoordinator: SetkaLiteCoordinator,
    private val setkaTransferQueue: SetkaTransferQueue,
    private val setkaFeedPresenter: SetkaFeedPresenter,
) : Presenter<HomeState> {
    private val currentUserWithNeighborsBuilder = CurrentUserWithNeighborsBuilder()

    @Composable
    override fun present(): HomeState {
        val coroutineScope = rememberCoroutineScope()

        val matrixUser by client.userProfile.collectAsState()
        // remember keeps a single combined flow across recompositions. Until both userProfile and
        // sessionsFlow have emitted, the list holds only the current user.
        val currentUserWithNeighbors by remember {
            combine(
                client.userProfile,
                sessionStore.sessionsFlow(),
                currentUserWithNeighborsBuilder::build,
            )
        }.collectAsState(initial = persistentListOf(matrixUser))

        val syncIndicator by syncService.isOnline.collectAsState()
        val setkaSyncState by setkaServerRecoveryService.syncState.collectAsState()
        val setkaLiteState by setkaLiteCoordinator.state.collectAsState()
        val showTransferQueueSheet = rememberSaveable { mutableStateOf(false) }
        val isSetkaSession = setkaServerRecoveryService.isSetkaSession()
        // Keyed on isSetkaSession, so this runs again only when the session type changes.
        // refreshState is called before and after ensureBackupReady so the sync state is current
        // both while the backup is being prepared and once it is done.
        LaunchedEffect(isSetkaSession) {
            if (!isSetkaSession) return@LaunchedEffect
            setkaServerRecoveryService.refreshState()
            setkaServerRecoveryService.ensureBackupReady()
            setkaServerRecoveryService.refreshState()
        }
        val currentThemeMode by appPreferencesStore.getThemeFlow().collectAsState(initial = null)

        val canReportBug by remember { rageshakeFeatureAvailability.isAvailable() }.collectAsState(false)
        val roomListState = roomListPresenter.present()
        val homeSpacesState = homeSpacesPresenter.present()
        val setkaContacts = remember { mutableStateOf<ImmutableList<HomeContact>>(persistentListOf()) }
        val setkaPlusState = remember { mutableStateOf(HomeSetkaPlusState()) }
        val setkaPlusPaymentState by setkaPlusPaymentCoordinator.flowState.collectAsState()
        val statusEmojiState = remember { mutableStateOf(HomeStatusEmojiState()) }
        val statusEmojiByUserId = remember { mutableStateOf<ImmutableMap<String, String>>(persistentMapOf()) }
        // The tab is saved as its ordinal because an Int survives rememberSaveable. Reordering
        // HomeNavigationBarItem entries would change which tab a restored ordinal selects.
        val currentHomeNavigationBarItemOrdinal = rememberSaveable { mutableIntStateOf(HomeNavigationBarItem.Chats.ordinal) }
        // derivedStateOf maps the saved ordinal back to the enum and notifies readers only when
        // the ordinal changes.
        val currentHomeNavigationBarItem by remember {
            derivedStateOf {
                HomeNavigationBarItem.from(currentHomeNavigationBarItemOrdinal.intValue)
            }
        }
        // The feed is active only while the Channels tab is selected.
        val setkaFeedState = setkaFeedPresenter.presentFeedTab(
            isActive = currentHomeNavigationBarItem == HomeNavigationBarItem.Channels,
        )

        // Does nothing for non-Setka sessions. Contacts are replaced before the status emoji map
        // is reloaded.
        fun refreshContacts() = coroutineScope.launch {
            if (!setkaServerRecoveryService.isSetkaSession()) return@launch
            setkaContacts.value = setkaServerRecoveryService.loadContacts().toImmutableList()
            statusEmojiByUserId.value = setkaPlusService.loadStatusEmojis(client).toImmutableMap()
        }

        // isLoading is set before the request and cleared in the same copy that stores the loaded
        // packs.
        fun loadStatusEmojiPacks() = coroutineScope.launch(Dispatchers.IO) {
            statusEmojiState.value = statusEmojiState.value.copy(isLoading = true)
            val packs = setkaPlusService.loadStatusEmojiPacks(client)
            statusEmojiState.value = statusEmojiState.value.copy(
                packs = packs.toImmutableList(),
                isLoading = false,
            )
        }

        // The picker closes and the selection is recorded only after setStatusEmoji returns.
        fun saveStatusEmoji(mxcUrl: String?) = coroutineScope.launch(Dispatchers.IO) {
            setkaPlusService.setStatusEmoji(client, mxcUrl)
            statusEmojiState.value = statusEmojiState.value.copy(
                selectedMxcUrl = mxcUrl,
                isPickerOpen = false,
            )
        }

        // With showLoading false, the loading flag is left untouched and the current plans stay
        // visible while the refresh runs. isLoading is always cleared at the end.
        fun refreshSetkaPlus(showLoading: Boolean = true) = coroutineScope.launch {
            if (showLoading) {
                setkaPlusState.value = setkaPlusState.value.copy(isLoading = true)
            }
            val plusState = setkaPlusService.refreshState(client)
            setkaPlusState.value = setkaPlusState.value.copy(
                state = plusState,
                isLoading = false,
            )
        }

        // The payment result is not read here. It arrives through
        // setkaPlusPaymentCoordinator.flowState, and the effect keyed on setkaPlusPaymentState
        // handles completion.
        fun buySetkaPlusPlan(planId: String) = coroutineScope.launch {
            setkaPlusState.value = setkaPlusState.value.copy(isSubmitting = true)
            setkaPlusPaymentCoordinator.startPayment(planId)
        }

        fun redeemSetkaPlusVoucher() = coroutineScope.launch {
            setkaPlusState.value = setkaPlusState.value.copy(isSubmitting = true)
            // The code is read from state at submit time, so it is the last value set by
            // SetkaPlusVoucherCodeChanged.
            val redeemed = setkaPlusService.activateVoucherForClient(client, setkaPlusState.value.voucherCode)
            // A null result keeps the previous plus state. isSubmitting is cleared either way.
            setkaPlusState.value = setkaPlusState.value.copy(
                state = redeemed ?: setkaPlusState.value.state,
                isSubmitting = false,
            )
        }

        // Runs once when present first enters composition.
        LaunchedEffect(Unit) {
            refreshContacts()
            loadStatusEmojiPacks()
        }
        // Re-keyed on every payment flow state. Only Completed triggers a refresh, and it runs
        // without the loading flag so the screen does not flash.
        LaunchedEffect(setkaPlusPaymentState) {
            if (setkaPlusPaymentState is SetkaPlusPaymentFlowState.Completed) {
                refreshSetkaPlus(showLoading = false)
            }
        }
        val showAvatarIndicator by indicatorService.showRoomListTopBarIndicator()
        val directLogoutState = logoutPresenter.present()

        fun handleEvent(event: HomeEvent) {
            when (event) {
                is HomeEvent.SelectHomeNavigationBarItem -> coroutineScope.launch {
                    // Switching tabs also reloads contacts.
                    currentHomeNavigationBarItemOrdinal.intValue = event.item.ordinal
                    refreshContacts()
                }
                is HomeEvent.SwitchToAccount -> coroutineScope.launch {
                    sessionStore.setLatestSession(event.sessionId.value)
                }
                HomeEvent.RefreshContacts -> refreshContacts()
                HomeEvent.ToggleQuickTheme -> coroutineScope.launch {
                    // Only "Dark" switches to "Light". Any other value, including the initial
                    // null, switches to "Dark".
                    appPreferencesStore.setTheme(if (currentThemeMode == "Dark") "Light" else "Dark")
                }
                // Show the loading state only when there are no plans to display yet.
                HomeEvent.RefreshSetkaPlus -> refreshSetkaPlus(setkaPlusState.value.plans.isEmpty())
                is HomeEvent.BuySetkaPlusPlan -> buySetkaPlusPlan(event.planId)
                is HomeEvent.SetkaPlusVoucherCodeChanged -> {
                    setkaPlusState.value = setkaPlusState.value.copy(voucherCode = event.code)
                }
                HomeEvent.RedeemSetkaPlusVoucher -> redeemSetkaPlusVoucher()
                HomeEvent.ClearSetkaPlusVoucherNotice -> {
                    setkaPlusState.value = setkaPlusState.value.copy(voucherNotice = null)
                }
                HomeEvent.ClearSetkaPlusError -> {
                    setkaPlusState.value = setkaPlusState.value.copy(error = null)
                }
                HomeEvent.DismissSetkaPlusPaymentResult -> setkaPlusPaymentCoordinator.dismissResult()
                HomeEvent.OpenStatusEmojiPicker -> {
                    statusEmojiState.value = statusEmojiState.value.copy(isPickerOpen = true)
                    // Packs are fetched only when none are loaded yet, so reopening the picker
                    // reuses the earlier result.
                    if (statusEmojiState.value.packs.isEmpty()) {
                        loadStatusEmojiPacks()
                    }
                }
                HomeEvent.CloseStatusEmojiPicker -> {
                    statusEmojiState.value = statusEmojiState.value.copy(isPickerOpen = false)
                }
                is HomeEvent.SelectStatusEmoji -> saveStatusEmoji(event.mxcUrl)
                HomeEvent.ToggleSetkaLite -> coroutineScope.launch {
                    // Toggles from the last collected state, not from a fresh read.
                    setkaLiteCoordinator.setEnabled(!setkaLiteState.isEnabled)
                }
                HomeEvent.OpenTransferQueue -> showTransferQueueSheet.value = true
                HomeEvent.DismissTransferQueue -> showTransferQueueSheet.value = false
                HomeEvent.ClearTransferQueueCompleted -> setkaTransferQueue.clearCompleted()
                HomeEvent.RefreshSetkaLiteSync -> coroutineScope.launch {
                    setkaLiteCoordinator.refreshSync()
                }
                HomeEvent.DismissSetkaLiteSuggestion -> coroutineScope.launch {
                    setkaLiteCoordinator.dismissSuggestion()
                }
            }
        }

        // Leave the Spaces tab when it has nothing to show and spaces cannot be created.
        LaunchedEffect(homeSpacesState.canCreateSpaces, homeSpacesState.spaceRooms.isEmpty()) {
            // The effect is keyed on the emptiness of spaceRooms rather than on the list itself,
            // so changes in its contents alone do not relaunch it. Only a user currently on Spaces
            // is moved to Chats.
            if (!homeSpacesState.canCreateSpaces && homeSpacesState.spaceRooms.isEmpty() && currentHomeNavigationBarItemOrdinal.intValue == HomeNavigationBarItem.Spaces.ordinal) {
                currentHomeNavigationBarItemOrdinal.intValue = HomeNavigationBarItem.Chats.ordinal
            }
        }
        val snackbarMessage by snackbarDispatcher.collectSnackbarMessageAsState()
        val homeRecentRecipientIds by setkaRecentRoomsStore.recentRoomIdsFlow.collectAsState()
        val homeRecentRecipientSummaries = remember {
            mutableStateOf<ImmutableList<RoomListRoomSummary>>(persistentListOf())
        }
        // Recomputed whenever the recent ids or the room list content change.
        LaunchedEffect(
            homeRecentRecipientIds,
            roomListState.contentState,
        ) {
            // Any failure in resolving yields an empty suggestion list instead of propagating.
            homeRecentRecipientSummaries.value = runCatching {
                val sourceSummaries = when (val contentState = roomListState.contentState) {
                    is RoomListContentState.Rooms -> contentState.summaries
                    // While the room list is loading or empty, the resolver is given no source
                    // summaries.
                    RoomListContentState.Skeleton,
                    RoomListContentState.Empty,
                    -> persistentListOf()
                }
                recentRoomSummariesResolver.resolve(
                    recentIds = homeRecentRecipientIds.map(::RoomId).toImmutableList(),
                    sourceSummaries = sourceSummaries,
                    client = client,
                )
            }.getOrElse {
                persistentListOf()
            }
        }
        // This retries loading contacts once rooms are available. Keying on setkaContacts.value
        // means the retry stops as soon as a non-empty list arrives.
        LaunchedEffect(
            roomListState.contentState,
            setkaContacts.value,
        ) {
            if (setkaContacts.value.isEmpty() && roomListState.contentState is RoomListContentState.Rooms) {
                refreshContacts()
            }
        }
        // Keyed on setkaFeedPresenter so the discovery loader is created once per presenter
        // instance and not on every recomposition.
        val loadPublicChannelsForDiscovery = remember(setkaFeedPresenter) {
            setkaFeedPresenter.publicChannelsPresenter().discoveryLoader()
        }
        val state = HomeState(
            myUserAndNeighbors = currentUserWithNeighbors,
            showAvatarIndicator = showAvatarIndicator,
            syncIndicator = syncIndicator,
            currentHomeNavigationBarItem = currentHomeNavigationBarItem,
            roomListState = roomListState,
            homeSpacesState = homeSpacesState,
            setkaContacts = setkaContacts.value,
            snackbarMessage = snackbarMessage,
            canReportBug = canReportBug,
            directLogoutState = directLogoutState,
            setkaPlusState = setkaPlusState.value,
            statusEmojiState = statusEmojiState.value,
            setkaStatusEmojiByUserId = statusEmojiByUserId.value,
            setkaSyncState = setkaSyncState.takeIf { setkaServerRecoveryService.isSetkaSession() },
            setkaLiteState = setkaLiteState,
            showTransferQueueSheet = showTransferQueueSheet.value,
            isRemoteSetkaSession = setkaServerRecoveryService.isSetkaSession(),
            isLocalSetkaSession = setkaServerRecoveryService.isSetkaSession(),
            setkaFeedState = setkaFeedState.takeIf { setkaServerRecoveryService.isSetkaSession() },
            setkaChannelDiscoveryLoader = loadPublicChannelsForDiscovery,
            setkaRecipientSuggestions = homeRecentRecipientSummaries.value,
            eventSink = ::handleEvent,
        )
        return state
    }
}
