package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlin.ranges.coerceIn
import timber.log.Timber

/**
 * Paginates the live timeline of every joined room backwards by a few pages.
 *
 * The pagination results are discarded; only the loading of more events matters.
 */
@Inject
class SetkaLiteTimelineRefresher(
    private val matrixClient: MatrixClient,
) {
    suspend fun refreshAllJoinedRooms(pagesPerRoom: Int) {
        // A failed room-id lookup counts as no rooms.
        val roomIds = matrixClient.getJoinedRoomIds().getOrNull().orEmpty()
        if (roomIds.isEmpty()) return
        // Clamped to 1..10: 0 still paginates once, 25 stops at 10.
        val pages = pagesPerRoom.coerceIn(1, 10)
        var refreshed = 0
        roomIds.forEach { roomId ->
            val room = matrixClient.getJoinedRoom(roomId) ?: return@forEach
            repeat(pages) {
                room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS)
            }
            refreshed += 1
        }
        Timber.d("Setka Lite: refreshed timelines for $refreshed rooms ($pages pages each)")
    }
}
