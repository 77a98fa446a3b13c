package io.element.android.libraries.matrix.api.createroom

import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility

/** A new room: what it is called, who may join and read it, and whether the directory lists it. */
data class CreateRoomParameters(
    val name: String?,
    val topic: String?,
    val isEncrypted: Boolean,
    val visibility: RoomVisibility,
    val joinRule: JoinRule,
    val historyVisibility: RoomHistoryVisibility?,
    val avatar: String?,
)
