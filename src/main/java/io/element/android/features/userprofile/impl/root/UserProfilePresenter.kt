/*
 * Builds the profile screen state for one user by merging their Matrix profile, an extra profile
 * JSON fetched from several server paths, their block status, any existing direct-chat room and
 * whether a call to them is allowed. The present function starts the loaders as Compose state
 * producers and effects, then folds their current values into one UserProfileState on every
 * recomposition. User actions come back through the state's eventSink into handleEvent, which
 * writes the same remembered state holders that present reads. Block and unblock requests only
 * write loading and failure values, while success arrives through the ignored-users flow.
 */
package io.element.android.features.userprofile.impl.root

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.AssistedInject
import io.element.android.appconfig.SetkaCallPrivacy
import io.element.android.features.enterprise.api.SessionEnterpriseService
import io.element.android.features.startchat.api.StartDMAction
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.androidutils.clipboard.ClipboardHelper
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.bool.orFalse
import io.element.android.libraries.designsystem.utils.snackbar.LocalSnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessageAsState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.powerlevels.canCall
import io.element.android.libraries.matrix.api.room.powerlevels.use
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The user id is supplied per screen through Factory, and every other dependency is injected, so
 * one presenter serves exactly one profile.
 */
@AssistedInject
class UserProfilePresenter(
    @Assisted private val userId: UserId,
    private val client: MatrixClient,
    private val startDMAction: StartDMAction,
    private val sessionEnterpriseService: SessionEnterpriseService,
    private val clipboardHelper: ClipboardHelper,
) : Presenter<UserProfileState> {
    @AssistedFactory
    fun interface Factory {
        fun create(userId: UserId): UserProfilePresenter
    }

    @Composable
    override fun present(): UserProfileState {
        // Coroutines launched from events run in this scope and are cancelled when present leaves
        // the composition.
        val coroutineScope = rememberCoroutineScope()
        val snackbarDispatcher = LocalSnackbarDispatcher.current
        val snackbarMessage by snackbarDispatcher.collectSnackbarMessageAsState()
        // Computed once per composition, because remember has no key and would not react if the
        // session's identity changed.
        val isCurrentUser = remember { client.isMe(userId) }
        val confirmationDialog = remember { mutableStateOf<UserProfileState.ConfirmationDialog?>(null) }

        // Stays Uninitialized until a StartDM event and goes back to it on ClearStartDMState, so
        // the screen can tell a finished action from one that never ran.
        val startDmActionState = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }
        // Uninitialized only until the ignored-users flow emits for the first time; after that the
        // collector below writes Success.
        val isBlocked = remember {
            mutableStateOf<AsyncData<Boolean>>(AsyncData.Uninitialized)
        }
        // Holds null while findDM runs and also when it fails, so callers cannot tell "no DM" from
        // "lookup failed".
        val dmRoomId = getDmRoomId()

        // distinctUntilChanged means Success is written only when this user's membership in the
        // ignored list flips, not on every change to the list.
        LaunchedEffect(Unit) {
            client.ignoredUsersFlow
                .map { ignoredUsers -> userId in ignoredUsers }
                .distinctUntilChanged()
                .onEach { isBlocked.value = AsyncData.Success(it) }
                .launchIn(this)
        }

        // Cleared after getProfile returns whether it succeeded or not, so a failed load ends with
        // loading false and a null name and avatar.
        val isLoadingProfile = remember { mutableStateOf(true) }
        val userProfile = produceState<MatrixUser?>(null) {
            value = client.getProfile(userId).getOrNull()
            isLoadingProfile.value = false
        }
        // Keyed on userId and isCurrentUser, so the fetch restarts if either key changes, and
        // value stays null until every path has been tried.
        val setkaProfile = produceState<JSONObject?>(null, userId, isCurrentUser) {
            // The encoded id is used in most paths; a raw id such as @a:b.org would put ':' and
            // '@' directly into the URL.
            val encodedUserId = Uri.encode(userId.value)
            val responses = mutableListOf<JSONObject>()
            // Several endpoints may expose the profile; all are queried and the first useful payload wins.
            val candidatePaths = buildList {
                // Your own profile also tries the user/.../setka_profile paths, while other users
                // try profile/.../setka_profile and one extra admin path.
                if (isCurrentUser) {
                    add("/_matrix/client/v3/setka/users/$encodedUserId/profile")
                    add("/_matrix/client/r0/setka/users/$encodedUserId/profile")
                    add("/_synapse/admin/v1/setka/users/$encodedUserId/profile")
                    add("/_matrix/client/v3/user/$encodedUserId/setka_profile")
                    add("/_matrix/client/r0/user/$encodedUserId/setka_profile")
                } else {
                    add("/_matrix/client/v3/setka/users/$encodedUserId/profile")
                    add("/_matrix/client/r0/setka/users/$encodedUserId/profile")
                    add("/_synapse/admin/v1/setka/users/$encodedUserId/profile")
                    add("/_synapse/admin/v1/setka_plus/users/$encodedUserId")
                    add("/_matrix/client/v3/profile/$encodedUserId/setka_profile")
                    // Same path as the line above, but with the id left unencoded, so both forms
                    // are requested.
                    add("/_matrix/client/v3/profile/${userId.value}/setka_profile")
                    add("/_matrix/client/r0/profile/$encodedUserId/setka_profile")
                    add("/_matrix/client/r0/profile/${userId.value}/setka_profile")
                }
            }
            // The requests run one after another in list order, and a failed request is skipped,
            // so a slow path delays every path after it.
            for (path in candidatePaths) {
                val body = client.executeAuthenticatedRequest("GET", path).getOrNull() ?: continue
                // A body that fails to parse adds nothing, so responses keeps candidate order
                // among the bodies that did parse.
                parseSetkaProfileResponse(body.decodeToString())?.let(responses::add)
            }
            // The first parsed response that passes hasUsefulSetkaProfilePayload wins, then any
            // parsed response, then null; with three parsed bodies where only the second passes
            // the check, the second is chosen.
            value = responses.firstOrNull(::hasUsefulSetkaProfilePayload) ?: responses.firstOrNull()
        }
        // Recomputed whenever the DM room id or the fetched profile changes, since both feed the
        // call decision.
        val canCall by getCanCall(dmRoomId = dmRoomId.value, setkaProfile = setkaProfile.value)

        return UserProfileState(
            userId = userId,
            isLoadingProfile = isLoadingProfile.value,
            displayName = userProfile.value?.displayName,
            avatarUrl = userProfile.value?.avatarUrl,
            bio = setkaProfile.value?.optString("bio")?.takeIf { it.isNotBlank() },
            color = setkaProfile.value?.optString("color")?.takeIf { it.isNotBlank() },
            badgeEmoji = setkaProfile.value?.optString("badge_emoji_mxc")?.takeIf { it.isNotBlank() },
            statusEmoji = setkaProfile.value?.optString("status_emoji_mxc")?.takeIf { it.isNotBlank() },
            background = setkaProfile.value?.optString("background_mxc")?.takeIf { it.isNotBlank() },
            email = setkaProfile.value?.optString("email")?.takeIf { it.isNotBlank() },
            phone = setkaProfile.value?.optString("phone")?.takeIf { it.isNotBlank() },
            presenceText = setkaProfile.value.toSetkaPresenceText(),
            verificationState = UserProfileVerificationState.UNKNOWN,
            blockState = isBlocked.value,
            startDmState = startDmActionState.value,
            confirmationDialog = confirmationDialog.value,
            isCurrentUser = isCurrentUser,
            dmRoomId = dmRoomId.value,
            canCall = canCall,
            message = snackbarMessage,
            eventSink = { event ->
                handleEvent(event, coroutineScope, isBlocked, startDmActionState, snackbarDispatcher, confirmationDialog, userProfile)
            },
        )
    }

    private fun handleEvent(
        event: UserProfileEvents,
        coroutineScope: CoroutineScope,
        isBlockedState: MutableState<AsyncData<Boolean>>,
        startDmActionState: MutableState<AsyncAction<RoomId>>,
        snackbarDispatcher: SnackbarDispatcher,
        confirmationDialogState: MutableState<UserProfileState.ConfirmationDialog?>,
        userProfileState: State<MatrixUser?>,
    ) {
        when (event) {
            is UserProfileEvents.BlockUser -> {
                // With confirmation the block is deferred to the dialog; without it any open
                // dialog is closed first so it does not stay on screen while the request runs.
                if (event.needsConfirmation) {
                    confirmationDialogState.value = UserProfileState.ConfirmationDialog.Block
                } else {
                    confirmationDialogState.value = null
                    coroutineScope.blockUser(isBlockedState)
                }
            }
            is UserProfileEvents.UnblockUser -> {
                if (event.needsConfirmation) {
                    confirmationDialogState.value = UserProfileState.ConfirmationDialog.Unblock
                } else {
                    confirmationDialogState.value = null
                    coroutineScope.unblockUser(isBlockedState)
                }
            }
            UserProfileEvents.ClearConfirmationDialog -> confirmationDialogState.value = null
            // Drops the failure but keeps the block value dataOrNull returns, using false when it
            // returns null.
            UserProfileEvents.ClearBlockUserError -> isBlockedState.value = AsyncData.Success(isBlockedState.value.dataOrNull().orFalse())
            UserProfileEvents.WithdrawVerification -> Unit

            UserProfileEvents.StartDM -> coroutineScope.launch {
                startDMAction.execute(
                    userProfileState.value ?: MatrixUser(userId),
                    true,
                    startDmActionState,
                )
            }
            UserProfileEvents.ClearStartDMState -> {
                startDmActionState.value = AsyncAction.Uninitialized
            }

            is UserProfileEvents.CopyToClipboard -> {
                clipboardHelper.copyPlainText(event.text)
                snackbarDispatcher.post(SnackbarMessage(R.string.common_copied_to_clipboard))
            }
        }
    }

    /**
     * Only loading and failure are written here; on success the ignored-users collector in present
     * writes Success(true) once the user appears in the list.
     */
    private fun CoroutineScope.blockUser(isBlockedState: MutableState<AsyncData<Boolean>>) = launch {
        isBlockedState.value = AsyncData.Loading(false)
        client.ignoreUser(userId)
            .onFailure {
                isBlockedState.value = AsyncData.Failure(it, false)
            }
    }

    /**
     * Mirror of blockUser with the values flipped; Success(false) also comes from the collector
     * once the user leaves the ignored list.
     */
    private fun CoroutineScope.unblockUser(isBlockedState: MutableState<AsyncData<Boolean>>) = launch {
        isBlockedState.value = AsyncData.Loading(true)
        client.unignoreUser(userId)
            .onFailure {
                isBlockedState.value = AsyncData.Failure(it, true)
            }
    }

    @Composable
    private fun getDmRoomId(): State<RoomId?> {
        // No key, so findDM runs once for the lifetime of this composition and is not retried
        // after a failure.
        return produceState<RoomId?>(null) {
            value = client.findDM(userId).getOrNull()
        }
    }

    @Composable
    private fun getCanCall(dmRoomId: RoomId?, setkaProfile: JSONObject?): State<Boolean> {
        // Keyed on dmRoomId, so availability is requested again when the DM room id resolves.
        val isElementCallAvailable by produceState(false, dmRoomId) {
            value = sessionEnterpriseService.isElementCallAvailable()
        }
        // The checks below run in order and the first failing one sets false; for example, with
        // calls available, another user and no DM room, canCallerReachUser gets
        // callerHasDirectChat = false, and even if it allows the call, the null-room check still
        // sets false.
        return produceState(false, isElementCallAvailable, dmRoomId, setkaProfile) {
            if (!isElementCallAvailable) {
                value = false
                return@produceState
            }
            if (client.isMe(userId)) {
                value = false
                return@produceState
            }
            // The call visibility read from the profile JSON decides whether a caller without a
            // direct chat may reach the user; a null profile is passed through as is.
            val allowed = SetkaCallPrivacy.canCallerReachUser(
                callerHasDirectChat = dmRoomId != null,
                callVisibilityRaw = SetkaCallPrivacy.callVisibilityFromProfile(setkaProfile),
            )
            if (!allowed) {
                value = false
                return@produceState
            }
            // Privacy may allow a call without a DM, but a call needs a room here, so a missing
            // room still ends with false.
            if (dmRoomId == null) {
                value = false
                return@produceState
            }
            // A room the client cannot find gives false; the room and its permissions are each
            // closed by use, and the permissions use is passed false as its default.
            value = client.getRoom(dmRoomId)?.use { room ->
                room.roomPermissions().use(false) { it.canCall() }
            } ?: false
        }
    }
}
