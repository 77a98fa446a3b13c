/*
 * Decides whether the current user may start a room call. The passed-in permission must hold
 * first. In a Setka channel room, the user's power level must also reach the moderator role's
 * level. Elsewhere, the permission alone decides.
 */
package io.element.android.appconfig

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.api.room.powerlevels.canCall

/**
 * Setka: в канале звонить (room call) только модератору и выше; вне канала — как в матриксе.
 */
object SetkaChannelCallPolicy {
    fun canUseRoomCall(
        roomInfo: RoomInfo,
        sessionId: SessionId,
        homeserver: String,
        permissionsCanCall: Boolean,
    ): Boolean {
        if (!permissionsCanCall) return false
        // A room counts as a channel only when the homeserver is a Setka one and the topic carries
        // the channel marker.
        if (!SetkaChannelConfig.isSetkaChannelRoom(roomInfo.topic, homeserver)) return true
        // When the room has no power-level data, the user is treated as level 0 for the comparison
        // below.
        val ownLevel = roomInfo.roomPowerLevels?.powerLevelOf(sessionId) ?: 0L
        return ownLevel >= RoomMember.Role.Moderator.powerLevel
    }

    /**
     * This overload reduces RoomPermissions to its canCall() result and delegates to the Boolean
     * version.
     */
    fun canUseRoomCall(
        roomInfo: RoomInfo,
        sessionId: SessionId,
        homeserver: String,
        permissions: RoomPermissions,
    ): Boolean = canUseRoomCall(roomInfo, sessionId, homeserver, permissions.canCall())
}
