/*
 * Caches a room's event batch to disk, then asks the Matrix client to import it into that room's
 * history before the given token. The input is a JSON object with an "events" array and an
 * optional "prev_token". On success the SDK's imported count is returned. On failure the error is
 * logged unless it is a MatrixClientImportEventsException, and the joined room's live timeline is
 * paginated backwards a fixed number of times. Each room's cache file is named by the SHA-256 hex
 * digest of its id.
 */
package io.element.android.libraries.setkalite.impl

import android.content.Context
import dev.zacsweers.metro.Inject
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.MatrixClientImportEventsException
import io.element.android.libraries.matrix.api.core.RoomId
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class SetkaLiteEventImporter @Inject constructor(
    private val matrixClient: MatrixClient,
    @ApplicationContext context: Context,
) {
    /**
     * The directory is created once, at construction, and the result of mkdirs is ignored.
     */
    private val cacheRoot: File = File(context.cacheDir, "setka-lite/events").apply { mkdirs() }

    suspend fun importRoomEvents(roomId: String, eventsJson: JSONObject): Int {
        val eventsArray = eventsJson.optJSONArray("events") ?: JSONArray()
        // A missing or empty array returns 0 and touches neither the cache nor the SDK.
        if (eventsArray.length() == 0) return 0

        cacheRoomEvents(roomId, eventsArray)

        // An absent or blank token becomes null.
        val nextBatch = eventsJson.optString("prev_token", "").ifBlank { null }
        val eventsJsonString = eventsArray.toString()
        val result = matrixClient.importBackwardsRoomEvents(RoomId(roomId), eventsJsonString, nextBatch)
        if (result.isSuccess) {
            val importResult = result.getOrThrow()
            Timber.d("Setka Lite: SDK imported ${importResult.importedCount} events for $roomId")
            return importResult.importedCount
        }

        val error = result.exceptionOrNull()
        // Both branches fall through to the timeline fallback; only the logging differs.
        if (error != null && error !is MatrixClientImportEventsException) {
            Timber.w(error, "Setka Lite: SDK import failed for $roomId")
        }

        // SDK import failed: fall back to paginating the live timeline.
        refreshTimeline(roomId)
        // This is the count received, not a count the SDK confirmed.
        return eventsArray.length()
    }

    /**
     * Each call overwrites the room's previous file; getJSONObject throws if any element is not an
     * object.
     */
    private fun cacheRoomEvents(roomId: String, eventsArray: JSONArray) {
        val file = cacheFileForRoom(roomId)
        val json = buildString {
            append("[")
            for (i in 0 until eventsArray.length()) {
                if (i > 0) append(",")
                append(eventsArray.getJSONObject(i).toString())
            }
            append("]")
        }
        file.writeText(json)
    }

    private suspend fun refreshTimeline(roomId: String) {
        // If the room is not joined, nothing is paginated.
        val room = matrixClient.getJoinedRoom(RoomId(roomId)) ?: return
        repeat(TIMELINE_PAGINATE_ATTEMPTS) {
            room.liveTimeline.paginate(
                direction = io.element.android.libraries.matrix.api.timeline.Timeline.PaginationDirection.BACKWARDS,
            )
        }
    }

    private fun cacheFileForRoom(roomId: String): File {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashed = digest.digest(roomId.toByteArray())
            .joinToString(separator = "") { byte -> "%02x".format(byte) }
        return File(cacheRoot, "$hashed.json")
    }

    companion object {
        private const val TIMELINE_PAGINATE_ATTEMPTS = 3
    }
}
