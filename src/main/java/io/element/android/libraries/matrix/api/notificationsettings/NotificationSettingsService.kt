package io.element.android.libraries.matrix.api.notificationsettings

import io.element.android.libraries.matrix.api.core.RoomId

/** The user's notification settings of rooms, kept as push rules on the homeserver. */
interface NotificationSettingsService {
    suspend fun muteRoom(roomId: RoomId): Result<Unit>

    /** Takes the room's mute away, so the room notifies as the defaults for its kind say. */
    suspend fun unmuteRoom(roomId: RoomId, isEncrypted: Boolean, isOneToOne: Boolean): Result<Unit>

    suspend fun isRoomMuted(roomId: RoomId): Result<Boolean>
}
