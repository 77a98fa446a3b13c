package io.element.android.libraries.matrix.api.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.coroutines.flow.StateFlow

/** The events of a room, newest last, as far back as has been paginated. */
interface Timeline {
    enum class PaginationDirection { BACKWARDS, FORWARDS }

    sealed interface Mode {
        data object Live : Mode
        data class Thread(val threadRootId: ThreadId) : Mode
    }

    val events: StateFlow<List<TimelineEvent>>

    /** Loads up to [limit] older events; false once the start of the room is reached. */
    suspend fun paginate(direction: PaginationDirection, limit: Int = 20): Result<Boolean>

    suspend fun getLatestEventId(): Result<EventId?>

    /** Sends a text message, in the thread of [threadRootId] when one is given. */
    suspend fun sendMessage(body: String, threadRootId: ThreadId? = null): Result<Unit>

    /** Uploads a file and sends its event ([msgtype] m.image, m.video, m.file), in a thread when one is given. */
    suspend fun sendFile(data: ByteArray, mimeType: String, fileName: String, msgtype: String, info: Map<String, Any>, threadRootId: ThreadId? = null, extraContent: Map<String, Boolean> = emptyMap()): Result<Unit>

    /** Sends a formatted text message: [htmlBody] with its plain [body]. */
    suspend fun sendFormattedMessage(body: String, htmlBody: String, threadRootId: ThreadId? = null): Result<Unit>

    /** Sends a sticker: an image of a pack, by its mxc URL. */
    suspend fun sendSticker(body: String, mxcUrl: String): Result<Unit>

    /** Shares a location, as a geo: URI. */
    suspend fun sendLocation(body: String, geoUri: String): Result<Unit>

    /** Sends the content of the event to each of the rooms. */
    suspend fun forwardEvent(eventId: EventId, roomIds: List<io.element.android.libraries.matrix.api.core.RoomId>): Result<Unit>

    /** Adds the reaction [emoji] to the event, or removes the user's own one. */
    suspend fun toggleReaction(emoji: String, eventOrTransactionId: EventOrTransactionId): Result<Unit>
}

/** One event of a timeline, as the server sent it. */
data class TimelineEvent(
    val eventId: EventId,
    val senderId: String,
    val type: String,
    val timestamp: Long,
    val body: String?,
    val contentJson: String,
    val stateKey: String? = null,
    /** The event a redaction takes back. */
    val redacts: String? = null,
    /** The whole event as the server sent it. */
    val originalJson: String? = null,
)
