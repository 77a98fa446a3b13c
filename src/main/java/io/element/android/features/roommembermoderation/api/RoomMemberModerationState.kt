package io.element.android.features.roommembermoderation.api

/** What the user may do to the room's members. */
data class RoomMemberModerationState(val canKick: Boolean, val canBan: Boolean)
