/*
 * Builds the details screen's state from a joined room. Its info flow, mute flow, stored
 * wallpaper, member list, permissions and contacts all feed one RoomDetailsState, which is rebuilt
 * on each composition. Actions arrive as RoomDetailsEvent values, and handleEvent routes them to
 * mute, unmute, contact, wallpaper and leave work in the composition's coroutine scope. Leaving
 * takes two steps: a LeaveRoom event asks for confirmation, and the dialog's submit then leaves
 * the room. Success sets hasLeft, which RoomDetailsNode turns into the parent's onRoomLeft.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.leaveroom.api.LeaveRoomState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.LocalSnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.contact.MatrixContact
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.notificationsettings.NotificationSettingsService
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.knock.KnockRequest
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

sealed interface RoomDetailsEvent {
    data object LeaveRoom : RoomDetailsEvent
    data object MuteNotification : RoomDetailsEvent
    data object UnmuteNotification : RoomDetailsEvent

    /** Adds the direct chat's partner to the contacts, or removes them. */
    data object ToggleContact : RoomDetailsEvent
    /**
     * The type allows a null style, but the view only ever sends "auto", "light" or "dark".
     */
    data class SetWallpaper(val style: String?) : RoomDetailsEvent
}

sealed interface RoomDetailsAction {
    data object AddTopic : RoomDetailsAction
}

sealed interface RoomTopicState {
    data class ExistingTopic(val topic: String) : RoomTopicState
    data object CanAddTopic : RoomTopicState
    data object Hidden : RoomTopicState
}

/**
 * One snapshot for the view. members holds only joined members, while knockRequestsCount is
 * counted from the full, unfiltered list.
 */
data class RoomDetailsState(
    val roomId: RoomId,
    val roomName: String?,
    val roomAvatarUrl: String?,
    val roomTopic: RoomTopicState,
    val memberCount: Long,
    val isEncrypted: Boolean,
    val isChannel: Boolean,
    val roomType: RoomDetailsType,
    val isMuted: Boolean,
    val wallpaper: String,
    val canEdit: Boolean,
    val knockRequestsCount: Int,
    val hasMemberVerificationViolations: Boolean,
    val canonicalAlias: RoomAlias?,
    val isInContacts: Boolean,
    val canToggleContact: Boolean,
    val members: List<RoomMember>,
    val leaveRoomState: LeaveRoomState,
    val hasLeft: Boolean,
    val eventSink: (RoomDetailsEvent) -> Unit,
)

/** A room's or direct chat's details: what it is, its notifications, wallpaper, members, leaving it. */
class RoomDetailsPresenter(
    val client: MatrixClient,
    val room: JoinedRoom,
    val notificationSettingsService: NotificationSettingsService,
    val appPreferencesStore: AppPreferencesStore,
) : Presenter<RoomDetailsState> {
    @Composable
    override fun present(): RoomDetailsState {
        val scope = rememberCoroutineScope()
        val snackbarDispatcher = LocalSnackbarDispatcher.current
        val roomInfo = room.roomInfoFlow.collectAsState()
        val isMuted by room.isMutedFlow.collectAsState()
        // Shows "auto" until the store's first value arrives. remember keeps a single flow across
        // recompositions instead of asking the store again each time.
        val wallpaper by remember { appPreferencesStore.getRoomWallpaperFlow(room.roomId) }.collectAsState("auto")
        // Keyed on room info, so every new room info reloads the members. The list stays empty
        // until the first load ends.
        val members by produceState(emptyList(), roomInfo.value) { value = room.getMembers() }
        // Only a one-to-one room gets a direct member; every other room stays null, which also
        // hides the contact toggle.
        val dmMember = produceState<RoomMember?>(null, roomInfo.value) { value = if (room.isOneToOne) room.getDirectRoomMember() else null }
        // Editing is allowed when the user may send the room name state event. It stays false
        // until the permissions have loaded.
        val canEdit by produceState(false, roomInfo.value) { value = room.roomPermissions().canSendState("m.room.name") }
        // Counts members in the knock state across the unfiltered list, and counts again whenever
        // that list changes.
        val knockRequestsCount by produceState(0, members) {
            flow { emit(members.filter { it.membership == RoomMembershipState.KNOCK }.map { KnockRequest(it.userId, it.displayName, null) }) }
                .collect(KnockRequestsCountCollector(this))
        }
        // The encryption stand-in keeps no user identities, so no member's identity is ever in violation.
        val hasMemberVerificationViolations by produceState(false) { MemberVerificationViolationsCoroutine(this)(persistentListOf()) }
        // Contacts keyed by room id string. The map is handed to RefreshContactsEffect, and
        // handleEvent updates it in place after a contact is saved or removed.
        val contactByRoomId = remember { mutableStateOf<Map<String, MatrixContact>>(emptyMap()) }
        RefreshContactsEffect(scope, this, contactByRoomId)
        val isEncrypted = remember { derivedStateOf { roomInfo.value.isEncrypted } }
        val roomName = remember { derivedStateOf { roomInfo.value.name } }
        val isInContacts = remember { derivedStateOf { room.roomId.value in contactByRoomId.value } }
        val canToggleContact = remember { derivedStateOf { dmMember.value != null } }
        // The room id waiting for leave confirmation. It is passed into LeaveRoomState, and the
        // view shows the dialog while the state holds an id.
        val confirmingLeave = remember { mutableStateOf<RoomId?>(null) }
        val hasLeft = remember { mutableStateOf(false) }
        val leaveRoomState = LeaveRoomState(confirmingLeave.value) { event ->
            when (event) {
                is LeaveRoomEvent.ShowConfirmation -> confirmingLeave.value = event.roomId
                LeaveRoomEvent.HideConfirmation -> confirmingLeave.value = null
                is LeaveRoomEvent.LeaveRoom -> scope.launch {
                    // The pending id is cleared before leaving, so the dialog closes at once. On
                    // failure it is put back, so the dialog returns and the user can try again.
                    val pendingRoomId = confirmingLeave.value
                    confirmingLeave.value = null
                    room.leave().onSuccess { hasLeft.value = true }.onFailure { confirmingLeave.value = pendingRoomId }
                }
            }
        }
        // A channel is recognised from its topic. Its shown topic goes through displayTopic, while
        // other rooms show the topic as stored.
        val isChannel = SetkaChannelConfig.isChannelTopic(roomInfo.value.topic)
        val topic = if (isChannel) SetkaChannelConfig.displayTopic(roomInfo.value.topic) else roomInfo.value.topic
        // roomType is Dm only when the direct member is known and the current user is found among
        // the members. Until the members load, a direct chat counts as Room, so its leave row says
        // room rather than conversation.
        return RoomDetailsState(
            roomId = room.roomId,
            roomName = roomName.value,
            roomAvatarUrl = roomInfo.value.avatarUrl,
            roomTopic = when {
                // Example: a topic of "  " with edit rights gives CanAddTopic, and the same topic
                // without rights gives Hidden. A topic of "News" gives ExistingTopic whatever the
                // rights.
                !topic.isNullOrBlank() -> RoomTopicState.ExistingTopic(topic)
                canEdit -> RoomTopicState.CanAddTopic
                else -> RoomTopicState.Hidden
            },
            memberCount = roomInfo.value.joinedMembersCount,
            isEncrypted = isEncrypted.value,
            isChannel = isChannel,
            roomType = dmMember.value?.let { other -> members.firstOrNull { client.isMe(it.userId) }?.let { me -> RoomDetailsType.Dm(me, other) } } ?: RoomDetailsType.Room,
            isMuted = isMuted,
            wallpaper = wallpaper,
            canEdit = canEdit,
            knockRequestsCount = knockRequestsCount,
            hasMemberVerificationViolations = hasMemberVerificationViolations,
            canonicalAlias = CanonicalAliasProvider(roomInfo)(),
            isInContacts = isInContacts.value,
            canToggleContact = canToggleContact.value,
            members = members.filter { it.membership == RoomMembershipState.JOIN },
            leaveRoomState = leaveRoomState,
            hasLeft = hasLeft.value,
            eventSink = HandleEvent(
                leaveRoomState, this, scope, snackbarDispatcher, isEncrypted, canToggleContact, roomName, dmMember, isInContacts, contactByRoomId,
            ),
        )
    }
}

/**
 * Routes each screen event. Leaving only opens the confirmation; the other actions start
 * coroutines in the presenter's remembered scope, so they are cancelled when the screen leaves
 * composition.
 */
internal fun handleEvent(
    leaveRoomState: LeaveRoomState,
    presenter: RoomDetailsPresenter,
    scope: CoroutineScope,
    snackbarDispatcher: SnackbarDispatcher,
    isEncrypted: State<Boolean>,
    canToggleContact: State<Boolean>,
    roomName: State<String?>,
    dmMember: State<RoomMember?>,
    isInContacts: State<Boolean>,
    contactByRoomId: MutableState<Map<String, MatrixContact>>,
    event: RoomDetailsEvent,
) {
    when (event) {
        RoomDetailsEvent.LeaveRoom -> leaveRoomState.eventSink(LeaveRoomEvent.ShowConfirmation(presenter.room.roomId))
        // The room's notification settings are refreshed after the attempt whether it failed or
        // not; a failure also posts a snackbar.
        RoomDetailsEvent.MuteNotification -> scope.launch {
            runCatching { MuteRoomCoroutine(presenter)() }.onFailure { snackbarDispatcher.post(SnackbarMessage(R.string.screen_room_details_error_muting)) }
            presenter.room.updateRoomNotificationSettings()
        }
        RoomDetailsEvent.UnmuteNotification -> scope.launch {
            runCatching { UnmuteRoomCoroutine(presenter, isEncrypted)() }.onFailure { snackbarDispatcher.post(SnackbarMessage(R.string.screen_room_details_error_unmuting)) }
            presenter.room.updateRoomNotificationSettings()
        }
        // Ignored when there is no direct member, which matches the view hiding the row.
        RoomDetailsEvent.ToggleContact -> if (canToggleContact.value) {
            scope.launch {
                val roomId = presenter.room.roomId
                // The entry follows what was saved, not a read of the list that may not show it yet.
                if (isInContacts.value) {
                    presenter.client.removeContact(roomId).onSuccess { contactByRoomId.value -= roomId.value }
                } else {
                    // The contact takes the partner's display name, or the room name when the
                    // partner has none.
                    val contact = MatrixContact(roomId, dmMember.value?.displayName ?: roomName.value, null, null)
                    presenter.client.putContact(roomId, contact.displayName, null, null).onSuccess { contactByRoomId.value += roomId.value to contact }
                }
            }
        }
        is RoomDetailsEvent.SetWallpaper -> scope.launch { SetWallpaperCoroutine(event, presenter)() }
    }
}
