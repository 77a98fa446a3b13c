/*
 * Runs one full sync pass and reports its progress both to a caller callback and to a single
 * transfer-queue entry. It reads the server config first, which bounds the page sizes and sets the
 * HTTP pacing. It then pages through all rooms and, for each room, pages backward through events
 * that the importer stores. After that it fetches crypto data and refreshes the joined-room
 * timelines. A missing config ends the run early with the entry marked failed.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.Inject
import io.element.android.libraries.setkalite.api.SetkaLiteSyncPhase
import io.element.android.libraries.setkalite.api.SetkaLiteSyncProgress
import io.element.android.libraries.setkalite.api.SetkaTransferQueue
import io.element.android.libraries.setkalite.api.TransferKind
import io.element.android.libraries.setkalite.api.TransferQueueItem
import io.element.android.libraries.setkalite.api.TransferState
import org.json.JSONArray
import org.json.JSONObject

class SetkaLiteSyncEngine @Inject constructor(
    private val apiClient: SetkaLiteApiClient,
    private val transferQueue: SetkaTransferQueue,
    private val httpScheduler: SetkaLiteHttpScheduler,
    private val eventImporter: SetkaLiteEventImporter,
    private val cryptoFetcher: SetkaLiteCryptoFetcher,
    private val timelineRefresher: SetkaLiteTimelineRefresher,
) {
    /**
     * Returns the final progress, or 0/IDLE when config is missing. Percent bands are 2 for
     * config, 8 for rooms, 15–35 at the start of each room, 35–94 for event pages, 96–98 for
     * crypto, and 100 for done.
     */
    suspend fun runSync(onProgress: (SetkaLiteSyncProgress) -> Unit): SetkaLiteSyncProgress {
        val syncId = SYNC_ID
        transferQueue.upsert(
            TransferQueueItem(
                syncId,
                TransferKind.SYNC,
                "Setka Lite",
                0L,
                100L,
                TransferState.ACTIVE,
            ),
        )
        var eventsImported = 0
        // The queue total is fixed at 100, so the percent maps directly onto the queue entry's
        // progress.
        fun emit(progress: SetkaLiteSyncProgress) {
            transferQueue.updateProgress(syncId, progress.percent.toLong(), 100L)
            onProgress(progress)
        }
        emit(SetkaLiteSyncProgress(2, SetkaLiteSyncPhase.CONFIG))

        val config = apiClient.getConfig()
        if (config == null) {
            transferQueue.markFailed(syncId)
            return SetkaLiteSyncProgress(0, SetkaLiteSyncPhase.IDLE)
        }
        // Server values are clamped, so a max_rooms_per_page of 100 becomes 50, and a missing key
        // falls back to 30.
        val roomsPageSize = config.optInt("max_rooms_per_page", DEFAULT_ROOMS_PAGE).coerceIn(10, 50)
        val eventsPageSize = config.optInt("max_events_per_page", DEFAULT_EVENTS_PAGE).coerceIn(5, 30)
        val maxEventPagesPerRoom = config.optInt("max_event_pages_per_room", DEFAULT_MAX_EVENT_PAGES).coerceIn(1, 10)
        val refreshPageCount = config.optInt("timeline_refresh_pages", DEFAULT_TIMELINE_REFRESH_PAGES).coerceIn(1, 10)
        httpScheduler.applyConfig(
            maxKbps = config.optInt("max_kbps", DEFAULT_MAX_KBPS),
            pageDelayMs = config.optLong("page_delay_ms", DEFAULT_PAGE_DELAY_MS),
        )
        emit(SetkaLiteSyncProgress(8, SetkaLiteSyncPhase.ROOMS))

        val rooms = ArrayList<JSONObject>()
        var roomsSince: String? = null
        var roomsHasMore = true
        // Paging ends when a fetch returns null, keeping the rooms gathered so far, or when
        // has_more is false. A blank next_since also ends it, so has_more without a cursor cannot
        // request the same page again.
        while (roomsHasMore) {
            val json = apiClient.getRooms(limit = roomsPageSize, since = roomsSince) ?: break
            val array = json.optJSONArray("rooms") ?: JSONArray()
            for (index in 0 until array.length()) {
                rooms.add(array.getJSONObject(index))
            }
            roomsSince = json.optString("next_since", "").ifBlank { null }
            roomsHasMore = json.optBoolean("has_more", false) && roomsSince != null
            httpScheduler.afterPage()
        }

        // Clamping to 1 keeps the divisions below from dividing by zero when no rooms come back.
        val totalRooms = rooms.size.coerceAtLeast(1)
        var roomsDone = 0
        var eventSteps = 0
        // This assumes every room uses all its pages, so rooms that stop early leave the bar below
        // 94. For example, with 4 rooms and 3 pages there are 12 steps, and after 6 steps the
        // percent is 35 + 55*6/12 = 62.
        val totalEventSteps = (totalRooms * maxEventPagesPerRoom).coerceAtLeast(1)
        for (room in rooms) {
            val roomId = room.optString("room_id")
            val roomTitle = room.optString("name", roomId)
            // The count goes up before the report, so with 4 rooms the first room already shows 1
            // of 4 and 15 + 20*1/4 = 20 percent.
            roomsDone++
            emit(
                SetkaLiteSyncProgress(
                    percent = 15 + (20 * roomsDone / totalRooms),
                    phase = SetkaLiteSyncPhase.EVENTS,
                    roomsDone = roomsDone,
                    roomsTotal = totalRooms,
                    currentRoomName = roomTitle,
                    eventsImported = eventsImported,
                ),
            )
            // A null value asks for the newest page, and each later page passes the previous
            // response's prev_token to move further back.
            var before: String? = null
            for (page in 0 until maxEventPagesPerRoom) {
                // A failed fetch skips only the rest of this room, and the sync goes on with the
                // next one.
                val eventsJson = apiClient.getRoomEvents(roomId, limit = eventsPageSize, before = before) ?: break
                eventsImported += eventImporter.importRoomEvents(roomId, eventsJson)
                eventSteps++
                emit(
                    SetkaLiteSyncProgress(
                        percent = (35 + (55 * eventSteps / totalEventSteps)).coerceAtMost(94),
                        phase = SetkaLiteSyncPhase.EVENTS,
                        roomsDone = roomsDone,
                        roomsTotal = totalRooms,
                        currentRoomName = roomTitle,
                        eventsImported = eventsImported,
                    ),
                )
                val prevToken = eventsJson.optString("prev_token", "").ifBlank { null }
                if (!eventsJson.optBoolean("has_more", false) || prevToken.isNullOrBlank()) break
                // The pacing delay runs only between pages of the same room, not after the final
                // page.
                httpScheduler.afterPage()
                before = prevToken
            }
        }

        emit(SetkaLiteSyncProgress(96, SetkaLiteSyncPhase.CRYPTO, totalRooms, totalRooms, eventsImported = eventsImported))
        // This runs only after every room's events have been imported.
        cryptoFetcher.fetchAndCache()
        emit(SetkaLiteSyncProgress(98, SetkaLiteSyncPhase.CRYPTO, totalRooms, totalRooms, eventsImported = eventsImported))
        timelineRefresher.refreshAllJoinedRooms(refreshPageCount)

        val done = SetkaLiteSyncProgress(
            percent = 100,
            phase = SetkaLiteSyncPhase.DONE,
            roomsDone = totalRooms,
            roomsTotal = totalRooms,
            eventsImported = eventsImported,
        )
        // The last progress report comes first: a report marks the item active again.
        emit(done)
        transferQueue.markDone(syncId)
        return done
    }

    companion object {
        /**
         * Every run passes this same id to upsert, updateProgress and the mark calls, so they all
         * address one queue entry.
         */
        private const val SYNC_ID = "setka-lite-sync"
        private const val DEFAULT_ROOMS_PAGE = 30
        private const val DEFAULT_EVENTS_PAGE = 15
        private const val DEFAULT_MAX_EVENT_PAGES = 3
        private const val DEFAULT_TIMELINE_REFRESH_PAGES = 5
        private const val DEFAULT_MAX_KBPS = 128
        private const val DEFAULT_PAGE_DELAY_MS = 150L
    }
}
