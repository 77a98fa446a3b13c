package io.element.android.features.home.impl

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import dev.zacsweers.metro.Provider
import io.element.android.features.home.impl.components.SetUpRecoveryKeyBanner
import io.element.android.features.home.impl.components.SetkaServerBackupUploadBanner
import io.element.android.features.home.impl.recent.SetkaRecentRoomsStore
import io.element.android.features.home.impl.search.RoomListSearchEvent
import io.element.android.features.home.impl.search.RoomListSearchView
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoverySyncState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The home of a signed-in session: tabs, top bar, rooms, contacts and channels.
 */
class HomeFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    val matrixClient: MatrixClient,
    val setkaRecentRoomsStore: SetkaRecentRoomsStore,
    private val presenter: HomePresenter,
) : Node(buildContext, plugins = plugins) {
    class MetroFactory(
        private val matrixClient: MatrixClient,
        private val setkaRecentRoomsStore: SetkaRecentRoomsStore,
        private val presenter: Provider<HomePresenter>,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            HomeFlowNode(buildContext, plugins, matrixClient, setkaRecentRoomsStore, presenter())
    }

    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId, joinedRoom: JoinedRoom? = null, focusedEventId: String? = null, threadRootId: String? = null)
        fun navigateToUserProfile(userId: UserId)

        /** Opens the set-up of recovery (a new recovery key). */
        fun navigateToSetUpRecovery()

        fun navigateToSettings()

        /** Opens the user's own profile, in settings. */
        fun navigateToMyProfile()

        /** Opens the creation of a room or channel. */
        fun navigateToCreateRoom()
    }

    val callback: Callback get() = plugins<Callback>().single()

    /** Opens the room, remembered among the recent ones, while [loadingJoinedRoomJob] tells the wait. */
    fun navigateToRoom(loadingJoinedRoomJob: MutableState<AsyncData<Job>>, roomId: RoomId) {
        // The room opens at once, not after the recent list is written, so that a back pressed
        // right after the tap leaves it instead of coming before it.
        lifecycleScope.launch { recordRecentRoom(this@HomeFlowNode, roomId) }
        lifecycleScope.launch { joinAndNavigateToRoom(this@HomeFlowNode, roomId, null, null, loadingJoinedRoomJob) }
    }

    /** Opens a feed post's comments: its channel (joined if needed) at the post, as its thread. */
    fun navigateToPostComments(loadingJoinedRoomJob: MutableState<AsyncData<Job>>, roomId: RoomId, eventId: EventId) {
        lifecycleScope.launch {
            if (matrixClient.getJoinedRoom(roomId) == null && matrixClient.joinRoom(roomId).isFailure) return@launch
            joinAndNavigateToRoom(this@HomeFlowNode, roomId, eventId.value, eventId.value, loadingJoinedRoomJob)
        }
    }

    /** Shares a feed post's link through the system's chooser. */
    private fun sharePost(context: Context, roomId: RoomId, eventId: EventId) {
        val link = "${SetkaMatrixConfig.SHARE_BASE_URL}/#/${roomId.value}/${eventId.value}"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Joins the public channel if needed, then opens it. */
    fun navigateToPublicChannel(loadingJoinedRoomJob: MutableState<AsyncData<Job>>, roomId: RoomId) {
        lifecycleScope.launch { navigateToPublicChannel(this@HomeFlowNode, roomId, loadingJoinedRoomJob) }
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val loadingJoinedRoomJob = remember { mutableStateOf<AsyncData<Job>>(AsyncData.Uninitialized) }
        val searchUsers = remember { HomeFlowNodeSearchUsers(this) }
        val addContact = remember { HomeFlowNodeAddContact(this) }
        val updateContact = remember { HomeFlowNodeUpdateContact(this) }
        val joinPublicChannel = remember { HomeFlowNodeJoinPublicChannel(this, loadingJoinedRoomJob) }
        // While the search is shown it takes the whole screen, in place of home.
        if (state.roomListState.searchState.isSearchActive) {
            RoomListSearchView(
                state = state.roomListState.searchState,
                onRoomClick = { navigateToRoom(loadingJoinedRoomJob, it) },
                onUserClick = { userId -> lifecycleScope.launch { navigateToUserFromSearch(this@HomeFlowNode, userId, loadingJoinedRoomJob) } },
                modifier = modifier,
            )
            return
        }
        HomeView(
            state = state,
            onOpenSettings = { callback.navigateToSettings() },
            onOpenMyProfile = { callback.navigateToMyProfile() },
            onCreateRoom = { callback.navigateToCreateRoom() },
            onSetkaPlusClick = { state.eventSink(HomeEvent.RefreshSetkaPlus) },
            onContactsClick = { state.eventSink(HomeEvent.SelectHomeNavigationBarItem(HomeNavigationBarItem.Contacts)) },
            onSearchClick = { state.roomListState.searchState.eventSink(RoomListSearchEvent.ToggleSearchVisibility) },
            onAddContact = {},
            onOpenNewDmFromContacts = {},
            onEditContact = {},
            onSearchRegistered = { query -> searchUsers(query) },
            onSaveContact = { user, name, email, phone -> addContact(user, name, email, phone) },
            onUpdateContact = { contact, name, email, phone -> updateContact(contact, name, email, phone) },
            onProfileLogoutClick = { coroutineScope.launch { matrixClient.logout() } },
            onOpenRoom = { navigateToRoom(loadingJoinedRoomJob, it) },
            onRoomContextMenuAction = {},
            onContactChatClick = { navigateToRoom(loadingJoinedRoomJob, it) },
            onContactConfirmed = { navigateToRoom(loadingJoinedRoomJob, it.roomId) },
            headerContent = {
                // Shown while recovery is off; setting it up ends that state, dismissing hides the
                // banner until the next start.
                val recoveryState by matrixClient.encryptionService.recoveryStateStateFlow.collectAsState()
                var recoveryBannerDismissed by remember { mutableStateOf(false) }
                if (recoveryState == RecoveryState.DISABLED && !recoveryBannerDismissed) {
                    SetUpRecoveryKeyBanner(
                        onContinueClick = { callback.navigateToSetUpRecovery() },
                        onDismissClick = { recoveryBannerDismissed = true },
                    )
                }
                // Shown above the chats while the server holds no copy of the recovery key;
                // uploading one ends that state, dismissing hides it until the next start.
                var backupBannerDismissed by remember { mutableStateOf(false) }
                if (state.setkaSyncState == SetkaServerRecoverySyncState.ServerBackupMissing && !backupBannerDismissed) {
                    SetkaServerBackupUploadBanner(
                        onContinueClick = { lifecycleScope.launch { presenter.setkaServerRecoveryService.uploadKeysToServer() } },
                        onDismissClick = { backupBannerDismissed = true },
                    )
                }
            },
            footerContent = {},
            modifier = modifier,
            onOpenPublicChannel = { joinPublicChannel(it) },
            onOpenPostComments = { roomId, eventId -> navigateToPostComments(loadingJoinedRoomJob, roomId, eventId) },
            onSharePost = { roomId, eventId -> sharePost(context, roomId, eventId) },
        )
    }
}
