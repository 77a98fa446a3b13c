package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.user.MatrixUser

/** What the session knows of a room, from its state and the last sync. */
data class RoomInfo(
    val id: RoomId,
    val name: String?,
    val topic: String?,
    val avatarUrl: String?,
    val canonicalAlias: RoomAlias?,
    val isDirect: Boolean,
    val isSpace: Boolean,
    val isPublic: Boolean,
    val isEncrypted: Boolean,
    val joinRule: JoinRule?,
    val historyVisibility: RoomHistoryVisibility?,
    val currentUserMembership: RoomMembershipState,
    val joinedMembersCount: Long,
    val activeMembersCount: Long,
    val heroes: List<MatrixUser>,
    val roomPowerLevels: RoomPowerLevels?,
    val numUnreadMessages: Long,
    val aliases: List<RoomAlias> = listOfNotNull(canonicalAlias),
)

/** A direct chat with one other person. */
val RoomInfo.isDm: Boolean get() = isDirect && activeMembersCount <= 2
