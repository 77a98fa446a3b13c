/*
 * Holds the backstack of one signed-in session, starting at home, and maps each NavTarget to a
 * child node in resolve, wiring each child's callbacks back into push, replace and pop on that
 * backstack. onBuilt starts three coroutines on the lifecycle scope: one pushes the lock screen
 * back whenever the lock flag is set and no lock entry is on the stack, one runs the new-login
 * check, and one passes every FTUE state to FtueStateHandler. The lock flag is set on ON_START
 * while a PIN exists and cleared only by the unlock callback. View draws the backstack with the
 * media playback overlay drawn after it.
 */
package io.element.android.appnav

import androidx.compose.ui.res.stringResource
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.features.createroom.impl.R as CreateRoomR
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.setka.SetkaLoginRecoverySync
import io.element.android.appnav.setka.SetkaLoginVerificationFlowNode
import io.element.android.features.ftue.api.state.FtueService
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode
import io.element.android.features.preferences.impl.PreferencesFlowNode
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.ftue.api.state.FtueState
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackBarPresenter
import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.SessionMediaPlaybackOverlay
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.toRoomIdOrAlias
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnNotifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The screens of one signed-in session, home first. A new login is checked first
 * ([SetkaLoginVerificationCheck]); until it passes, the first-time steps wait.
 */
class LoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    val matrixClient: MatrixClient,
    val networkMonitor: NetworkMonitor,
    val setkaLoginRecoverySync: SetkaLoginRecoverySync,
    private val ftueService: FtueService,
    private val secureBackupEntryPoint: SecureBackupEntryPoint,
    val setkaPlusPaymentReturnNotifier: SetkaPlusPaymentReturnNotifier,
    val setkaSharedPackLinks: MutableStateFlow<String?>,
    private val roomMediaPlaybackCoordinator: RoomMediaPlaybackCoordinator,
    private val pinCodeStore: PinCodeStore,
) : BaseFlowNode<LoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Holds the session-scoped dependencies and hands the same instances to every LoggedInFlowNode
     * it builds; only buildContext and plugins change from one call to the next.
     */
    class MetroFactory(
        private val matrixClient: MatrixClient,
        private val networkMonitor: NetworkMonitor,
        private val setkaLoginRecoverySync: SetkaLoginRecoverySync,
        private val ftueService: FtueService,
        private val secureBackupEntryPoint: SecureBackupEntryPoint,
        private val setkaPlusPaymentReturnNotifier: SetkaPlusPaymentReturnNotifier,
        private val setkaSharedPackLinks: MutableStateFlow<String?>,
        private val roomMediaPlaybackCoordinator: RoomMediaPlaybackCoordinator,
        private val pinCodeStore: PinCodeStore,
    ) {
        /**
         * Arguments are positional, so a new constructor parameter has to be added here at the
         * same position.
         */
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = LoggedInFlowNode(
            buildContext,
            plugins,
            matrixClient,
            networkMonitor,
            setkaLoginRecoverySync,
            ftueService,
            secureBackupEntryPoint,
            setkaPlusPaymentReturnNotifier,
            setkaSharedPackLinks,
            roomMediaPlaybackCoordinator,
            pinCodeStore,
        )
    }

    sealed interface NavTarget : Parcelable {
        /**
         * The element the backstack is created with, and the target that Complete and
         * finishSetkaLoginVerification pass to safeRoot.
         */
        @Parcelize
        data object Home : NavTarget

        /**
         * Resolves to the new-login check flow, whose onDone calls finishSetkaLoginVerification.
         */
        @Parcelize
        data object SetkaLoginVerification : NavTarget

        /** A room, at [focusedEventId], or in the thread of [threadRootId]. */
        @Parcelize
        data class Room(
            val roomIdOrAlias: RoomIdOrAlias,
            val focusedEventId: EventId? = null,
            val threadRootId: ThreadId? = null,
        ) : NavTarget

        /**
         * Pushed from home; the secure backup flow pops it again in onDone.
         */
        @Parcelize
        data object SetUpRecovery : NavTarget

        /** A text shared to the app, waiting for the room it goes to. */
        @Parcelize
        data class IncomingShare(val text: String) : NavTarget

        /**
         * Settings and MyProfile resolve to the same PreferencesFlowNode; only MyProfile adds the
         * OpenProfile plugin.
         */
        @Parcelize
        data object Settings : NavTarget

        /** A room or a channel, to create. */
        @Parcelize
        data object CreateRoom : NavTarget

        /**
         * isChannel reaches ConfigureRoomNode as its Inputs; the CreateRoom chooser replaces
         * itself with one of the two values.
         */
        @Parcelize
        data class ConfigureRoom(val isChannel: Boolean) : NavTarget

        /** Another user's profile. */
        @Parcelize
        data class UserProfile(val userId: UserId) : NavTarget

        /** Settings opened on the user's own profile. */
        @Parcelize
        data object MyProfile : NavTarget

        /** The screen lock, asking for the PIN. */
        @Parcelize
        data object LockScreen : NavTarget
    }

    /**
     * Opens a room: the one already on the backstack, or a new one on top; with [clearBackstack],
     * home alone stays under it.
     */
    fun attachRoom(roomIdOrAlias: RoomIdOrAlias, clearBackstack: Boolean, eventId: EventId? = null, threadId: ThreadId? = null) {
        // Room is a data class, so the same room with a different event or thread counts as a
        // different target.
        backstack.accept(AttachRoomOperation(NavTarget.Room(roomIdOrAlias, eventId, threadId), clearBackstack))
    }

    /** Whether the new-login check has passed; first-time steps wait for it. */
    var setkaLoginVerificationResolved: Boolean = false
        /**
         * Only finishSetkaLoginVerification sets it, and nothing sets it back to false, so it
         * stays true for the rest of this node's life once the check passes.
         */
        private set

    /** Whether the screen lock asks for the PIN: at each start and return of the app while one is set. */
    private val isLocked = MutableStateFlow(false)

    override fun onBuilt() {
        super.onBuilt()
        // hasPinCode is read at each ON_START, so a PIN set while the app is in front locks from
        // the next start; this observer only ever sets the flag, and only onUnlock clears it.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START && pinCodeStore.hasPinCode.value) isLocked.value = true
        })
        // The lock stays on top whatever else opens until the PIN is given.
        lifecycleScope.launch {
            // Runs again each time the flag or the stack changes. If something removes the lock
            // entry while the flag is still true, the condition turns true again and the lock is
            // pushed back. The none check stops a second push while a lock entry is already
            // present.
            combine(isLocked, backstack.elements) { locked, elements -> locked && elements.none { it.key.navTarget == NavTarget.LockScreen } }
                .collect { if (it) backstack.push(NavTarget.LockScreen) }
        }
        // Runs once per build of this node, in its own coroutine so it runs alongside the FTUE
        // collector below.
        lifecycleScope.launch { SetkaLoginVerificationCheck(this@LoggedInFlowNode)() }
        // A new handler is made for each emitted state, and the first value collected is the
        // state's current value.
        lifecycleScope.launch { ftueService.state.collect { FtueStateHandler(this@LoggedInFlowNode).handle(it) } }
    }

    /** The check passed: home comes back, then the first-time state that waited is replayed. */
    fun finishSetkaLoginVerification() {
        // Set before any navigation so that anything reading it during the replay below already
        // sees the check as passed.
        setkaLoginVerificationResolved = true
        backstack.safeRoot(NavTarget.Home)
        // Reads the current value instead of waiting for an emission, because the state flow does
        // not emit again for a state it already holds.
        navigateFromFtueState(ftueService.state.value)
    }

    fun navigateFromFtueState(ftueState: FtueState) {
        // Unknown and Incomplete leave the stack as it is; only Complete resets it to home.
        when (ftueState) {
            FtueState.Unknown, FtueState.Incomplete -> Unit
            FtueState.Complete -> backstack.safeRoot(NavTarget.Home)
        }
    }

    /**
     * The when is exhaustive over the sealed interface, so a new target does not compile until it
     * gets a branch here.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Home -> {
            // Each method of this callback pushes on top of the current stack, so back returns to
            // home from every screen home opens.
            val callback = object : HomeFlowNode.Callback {
                override fun navigateToRoom(roomId: RoomId, joinedRoom: JoinedRoom?, focusedEventId: String?, threadRootId: String?) {
                    // Home passes the event and thread as plain strings; they are wrapped here,
                    // and a null leaves the Room target with no focus or thread.
                    backstack.push(NavTarget.Room(roomId.toRoomIdOrAlias(), focusedEventId?.let(::EventId), threadRootId?.let(::ThreadId)))
                }

                // The user profile screen is not part of this build yet (pending/): home asks for
                // it, and nothing opens until it lands.
                override fun navigateToUserProfile(userId: UserId) {
                    backstack.push(NavTarget.UserProfile(userId))
                }

                override fun navigateToSetUpRecovery() {
                    backstack.push(NavTarget.SetUpRecovery)
                }

                override fun navigateToSettings() {
                    backstack.push(NavTarget.Settings)
                }

                override fun navigateToMyProfile() {
                    backstack.push(NavTarget.MyProfile)
                }

                override fun navigateToCreateRoom() {
                    backstack.push(NavTarget.CreateRoom)
                }
            }
            // The callback reaches HomeFlowNode only through its plugin list.
            createNode<HomeFlowNode>(buildContext, plugins = listOf(callback))
        }
        is NavTarget.IncomingShare -> node(buildContext) { modifier ->
            IncomingShareView(
                rooms = matrixClient.roomListService.allRooms.summaries,
                onRoomClick = { roomId ->
                    lifecycleScope.launch {
                        // When getJoinedRoom returns null, nothing is sent, and the room is still
                        // opened by the next line.
                        matrixClient.getJoinedRoom(roomId)?.liveTimeline?.sendMessage(navTarget.text)
                        // Runs after the send returns; replace swaps the picker for the room, so
                        // back from the room skips the picker.
                        backstack.replace(NavTarget.Room(roomId.toRoomIdOrAlias()))
                    }
                },
                onBackClick = { backstack.pop() },
                modifier = modifier,
            )
        }
        // listOfNotNull drops the null that takeIf gives for Settings. onAddAccount walks up the
        // parent chain to the first RootFlowNode, and first() throws if no ancestor is one.
        NavTarget.Settings, NavTarget.MyProfile -> createNode<PreferencesFlowNode>(
            buildContext,
            plugins = listOfNotNull(
                object : PreferencesFlowNode.Callback {
                    // The sign-in of the root flow comes over this session, which stays stored.
                    override fun onAddAccount() = generateSequence(parent) { it.parent }.filterIsInstance<RootFlowNode>().first().addAccount()
                },
                PreferencesFlowNode.OpenProfile.takeIf { navTarget == NavTarget.MyProfile },
            ),
        )
        // A plain chooser built inline with node() rather than as its own node class.
        NavTarget.CreateRoom -> node(buildContext) { modifier ->
            PreferencePage(title = stringResource(CreateRoomR.string.screen_create_room_action_create_room), onBackClick = { backstack.pop() }, modifier = modifier) {
                // Both entries replace the chooser rather than pushing on top of it, so back from
                // configuration skips the chooser.
                ListItem(headlineContent = { Text(stringResource(CreateRoomR.string.screen_create_room_new_room_title)) }, onClick = {
                    backstack.replace(NavTarget.ConfigureRoom(isChannel = false))
                })
                ListItem(headlineContent = { Text(stringResource(CreateRoomR.string.screen_create_channel_title)) }, onClick = {
                    backstack.replace(NavTarget.ConfigureRoom(isChannel = true))
                })
            }
        }
        is NavTarget.ConfigureRoom -> createNode<ConfigureRoomNode>(
            buildContext,
            plugins = listOf(
                ConfigureRoomNode.Inputs(navTarget.isChannel),
                // The new room takes the place of its creation.
                ConfigureRoomNode.Callback { roomId -> backstack.replace(NavTarget.Room(roomId.toRoomIdOrAlias())) },
            ),
        )
        is NavTarget.UserProfile -> createNode<UserProfileNode>(
            buildContext,
            plugins = listOf(
                UserProfileNode.Inputs(navTarget.userId),
                object : UserProfileNode.Callback {
                    // clearBackstack is false, so the profile stays below a newly pushed room.
                    override fun openRoom(roomId: RoomId) = attachRoom(roomId.toRoomIdOrAlias(), clearBackstack = false)
                },
            ),
        )
        NavTarget.LockScreen -> createNode<PinUnlockNode>(buildContext, plugins = listOf(object : PinUnlockNode.Callback {
            override fun onUnlock() {
                // The flag is cleared before the entry is removed; in the reverse order the
                // collector in onBuilt would see no lock entry while still locked and push the
                // lock again.
                isLocked.value = false
                backstack.removeLast(NavTarget.LockScreen)
            }
        }))
        // Built by the secure backup entry point with this node as parent, instead of through
        // createNode.
        NavTarget.SetUpRecovery -> secureBackupEntryPoint.createNode(
            parentNode = this,
            buildContext = buildContext,
            params = SecureBackupEntryPoint.Params(SecureBackupEntryPoint.InitialTarget.SetUpRecovery),
            callback = object : SecureBackupEntryPoint.Callback {
                override fun onDone() {
                    // pop returns to whichever screen pushed SetUpRecovery.
                    backstack.pop()
                }
            },
        )
        is NavTarget.Room -> {
            // Each new Room target builds its own callback, which points back at this node's
            // backstack.
            val callback = object : MessagesFlowNode.Callback {
                override fun navigateToUserProfile(userId: UserId) {
                    backstack.push(NavTarget.UserProfile(userId))
                }

                override fun navigateToRoom(roomId: RoomId, eventId: EventId?) {
                    // Without an event, RoomAttachment runs in a coroutine on the lifecycle scope;
                    // with an event, attachRoom opens that event straight away without clearing
                    // the stack.
                    if (eventId == null) {
                        lifecycleScope.launch { RoomAttachment(this@LoggedInFlowNode, roomId)() }
                    } else {
                        attachRoom(roomId.toRoomIdOrAlias(), clearBackstack = false, eventId = eventId)
                    }
                }
            }
            // JoinedRoomFlowNode gets all three fields of the target as its Inputs, along with the
            // callback.
            createNode<JoinedRoomFlowNode>(
                buildContext,
                plugins = listOf(JoinedRoomFlowNode.Inputs(navTarget.roomIdOrAlias, navTarget.focusedEventId, navTarget.threadRootId), callback),
            )
        }
        NavTarget.SetkaLoginVerification -> {
            val callback = object : SetkaLoginVerificationFlowNode.Callback {
                // This is the only caller shown for finishSetkaLoginVerification.
                override fun onDone() = finishSetkaLoginVerification()
            }
            createNode<SetkaLoginVerificationFlowNode>(buildContext, plugins = listOf(callback))
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        // remember keeps one presenter across recompositions of this View, built on the session's
        // coordinator.
        val barPresenter = remember { RoomMediaPlaybackBarPresenter(roomMediaPlaybackCoordinator) }
        // The overlay is drawn after BackstackView inside the Box, and that order is what places
        // it above the backstack.
        Box(modifier) {
            BackstackView()
            // The video note playing stays in view over every screen; a tap opens its message.
            SessionMediaPlaybackOverlay(barPresenter, roomMediaPlaybackCoordinator, onOpenPlayingMessage = { roomId, eventId ->
                attachRoom(roomId.toRoomIdOrAlias(), clearBackstack = false, eventId = eventId)
            })
        }
    }
}
