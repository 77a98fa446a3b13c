/*
 * Holds the room whose leaving awaits confirmation, null when none, and the sink for showing or
 * hiding that confirmation and for leaving.
 */
package io.element.android.features.leaveroom.api

import io.element.android.libraries.matrix.api.core.RoomId

/** Leaving a room: asked for confirmation first. */
data class LeaveRoomState(
    val confirmingRoomId: RoomId?,
    val eventSink: (LeaveRoomEvent) -> Unit,
)

sealed interface LeaveRoomEvent {
    data class ShowConfirmation(val roomId: RoomId) : LeaveRoomEvent
    data object HideConfirmation : LeaveRoomEvent
    data class LeaveRoom(val roomId: RoomId) : LeaveRoomEvent
}
