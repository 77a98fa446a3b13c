/*
 * Turns room details event handling into a callback that the screen can hold and call with each
 * event. Each call passes the captured leave-room state, presenter, scope, snackbar dispatcher and
 * state holders unchanged to handleEvent, along with the event.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.leaveroom.api.LeaveRoomState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.contact.MatrixContact
import io.element.android.libraries.matrix.api.room.RoomMember
import kotlinx.coroutines.CoroutineScope

/**
 * The State parameters are passed as holders rather than values, so handleEvent can read their
 * values when the event arrives.
 */
internal fun HandleEvent(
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
): (RoomDetailsEvent) -> Unit = { event ->
    handleEvent(
        leaveRoomState = leaveRoomState,
        presenter = presenter,
        scope = scope,
        snackbarDispatcher = snackbarDispatcher,
        isEncrypted = isEncrypted,
        canToggleContact = canToggleContact,
        roomName = roomName,
        dmMember = dmMember,
        isInContacts = isInContacts,
        contactByRoomId = contactByRoomId,
        event = event,
    )
}
