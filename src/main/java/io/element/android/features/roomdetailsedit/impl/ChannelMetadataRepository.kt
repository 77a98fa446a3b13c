package io.element.android.features.roomdetailsedit.impl

import android.net.Uri
import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.exception.ClientException
import io.element.android.libraries.matrix.api.setka.publishSetkaChannel
import org.json.JSONObject

/**
 * A channel's about text and tag, kept in its topic ("setka:channel [#tag] about"), and its entry in
 * the public channel directory. The topic is read from the server each time, so two changes in a row
 * each see the other.
 */
class ChannelMetadataRepository(private val matrixClient: MatrixClient) {
    suspend fun setChannelAbout(roomId: RoomId, about: String): Result<Unit> = updateTopic(roomId) { topic ->
        SetkaChannelConfig.formatChannelTopic(about, SetkaChannelConfig.parseChannelTag(topic))
    }

    suspend fun setChannelTag(roomId: RoomId, tag: String): Result<Unit> = updateTopic(roomId) { topic ->
        SetkaChannelConfig.formatChannelTopic(SetkaChannelConfig.displayTopic(topic), tag)
    }

    /** A public channel's directory entry takes its current name, avatar and category again. */
    suspend fun updateChannelIcon(roomId: RoomId, isPublic: Boolean, categoryId: String?): Result<Unit> =
        if (isPublic) matrixClient.publishSetkaChannel(roomId, categoryId) else Result.success(Unit)

    private suspend fun updateTopic(roomId: RoomId, change: (String?) -> String): Result<Unit> = runCatching {
        val path = "/_matrix/client/v3/rooms/${Uri.encode(roomId.value)}/state/m.room.topic"
        // A room without a topic has none to keep; any other failure to read it stops the write.
        val topic = matrixClient.executeAuthenticatedRequest("GET", path)
            .recoverCatching { error -> if ((error as? ClientException.MatrixApi)?.code == "M_NOT_FOUND") null else throw error }
            .getOrThrow()
            ?.let { JSONObject(it.decodeToString()).optString("topic") }
        matrixClient.executeAuthenticatedRequest("PUT", path, JSONObject().put("topic", change(topic)).toString().encodeToByteArray()).getOrThrow()
    }
}
