package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.coroutines.flow.StateFlow

/** A room the session knows of, whatever its membership. */
interface BaseRoom : AutoCloseable {
    val roomId: RoomId
    val sessionId: SessionId
    val roomInfoFlow: StateFlow<RoomInfo>

    fun info(): RoomInfo = roomInfoFlow.value

    /** In a direct chat, the other person. */
    suspend fun getDirectRoomMember(): RoomMember?

    suspend fun getMembers(): List<RoomMember>

    suspend fun leave(): Result<Unit>

    /** What the current user may do in the room. */
    suspend fun roomPermissions(): RoomPermissions

    override fun close() = Unit
}

/** A room the session has joined. */
interface JoinedRoom : BaseRoom {
    val liveTimeline: Timeline

    suspend fun typingNotice(isTyping: Boolean): Result<Unit>

    suspend fun setName(name: String): Result<Unit>

    suspend fun setTopic(topic: String): Result<Unit>

    suspend fun updateAvatar(mimeType: String, data: ByteArray): Result<Unit>

    suspend fun removeAvatar(): Result<Unit>

    suspend fun updateRoomVisibility(roomVisibility: RoomVisibility): Result<Unit>

    suspend fun updateHistoryVisibility(historyVisibility: RoomHistoryVisibility): Result<Unit>

    suspend fun updateJoinRule(joinRule: JoinRule): Result<Unit>

    /** Turns on end-to-end encryption; it cannot be turned off. */
    suspend fun enableEncryption(): Result<Unit>

    suspend fun powerLevels(): Result<RoomPowerLevels>

    suspend fun updatePowerLevels(powerLevels: RoomPowerLevels): Result<Unit>


    suspend fun sendStateEvent(type: StateEventType, stateKey: String, contentJson: String): Result<Unit>

    /** Marks the room read up to [eventId]. */
    suspend fun markAsRead(eventId: EventId): Result<Unit>

    /** A direct chat with one other person. */
    val isOneToOne: Boolean get() = info().isDm

    /** Whether the room is encrypted, as the server tells now. */
    suspend fun getUpdatedIsEncrypted(): Result<Boolean>

    /** Whether the user muted the room's notifications, as [updateRoomNotificationSettings] last read it. */
    val isMutedFlow: StateFlow<Boolean>

    /** Reads the room's notification settings again. */
    suspend fun updateRoomNotificationSettings(): Result<Unit>
}

sealed interface StartDMResult {
    data class Success(val roomId: RoomId) : StartDMResult
    data class Failure(val throwable: Throwable) : StartDMResult
}
