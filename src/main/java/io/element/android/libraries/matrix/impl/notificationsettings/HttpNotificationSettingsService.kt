/*
 * Mutes a room by creating a global override push rule whose id is the URL-encoded room id.
 * Unmuting deletes that rule. isRoomMuted asks whether the rule exists. Both map the homeserver's
 * M_NOT_FOUND to an ordinary result, so unmuting a room that is not muted succeeds, and a missing
 * rule reads as not muted.
 */
package io.element.android.libraries.matrix.impl.notificationsettings

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.exception.ClientException
import io.element.android.libraries.matrix.api.notificationsettings.NotificationSettingsService
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.libraries.matrix.impl.urlEncoded
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A muted room is an override push rule named after the room, matching its events, with no
 * actions: nothing of the room notifies.
 */
class HttpNotificationSettingsService(
    private val http: HomeserverHttpClient,
    private val accessToken: String,
) : NotificationSettingsService {
    private fun path(roomId: RoomId) = "/_matrix/client/v3/pushrules/global/override/${roomId.value.urlEncoded()}"

    override suspend fun muteRoom(roomId: RoomId): Result<Unit> = http.requestJson(
        "PUT",
        path(roomId),
        buildJsonObject {
            put("actions", JsonArray(emptyList()))
            // The single condition matches every event whose room_id equals this room's id.
            put("conditions", JsonArray(listOf(buildJsonObject { put("kind", "event_match"); put("key", "room_id"); put("pattern", roomId.value) })))
        },
        accessToken,
    ).map { }

    override suspend fun unmuteRoom(roomId: RoomId, isEncrypted: Boolean, isOneToOne: Boolean): Result<Unit> =
        http.requestJson("DELETE", path(roomId), accessToken = accessToken).map { }.recoverNotFound(Unit)

    override suspend fun isRoomMuted(roomId: RoomId): Result<Boolean> =
        http.requestJson("GET", path(roomId), accessToken = accessToken).map { true }.recoverNotFound(false)

    private fun <T> Result<T>.recoverNotFound(value: T): Result<T> =
        recoverCatching { error -> if ((error as? ClientException.MatrixApi)?.code == "M_NOT_FOUND") value else throw error }
}
