package io.element.android.libraries.matrix.api.room.powerlevels

import io.element.android.libraries.matrix.api.core.UserId

/** The power levels of a room: each user's, and the level each action needs. */
data class RoomPowerLevels(
    val users: Map<UserId, Long>,
    val usersDefault: Long,
    val eventsDefault: Long,
    val stateDefault: Long,
    val events: Map<String, Long>,
    val invite: Long,
    val kick: Long,
    val ban: Long,
    val redact: Long,
) {
    fun powerLevelOf(userId: UserId): Long = users[userId] ?: usersDefault
}

/** What the current user may do in a room. */
data class RoomPermissions(
    val canSendMessage: Boolean,
    val canSendState: (String) -> Boolean,
    val canInvite: Boolean,
    val canRedactOwn: Boolean,
    val canRedactOther: Boolean,
    val canStartCall: Boolean,
)

fun RoomPermissions.canCall(): Boolean = canStartCall

/** Runs [block] with the permissions; [default] when it fails. */
inline fun <T> RoomPermissions.use(default: T, block: (RoomPermissions) -> T): T = runCatching { block(this) }.getOrDefault(default)
