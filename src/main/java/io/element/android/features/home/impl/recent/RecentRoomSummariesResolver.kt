/*
 * Maps an ordered list of recent room id strings to room list summaries, reusing summaries already
 * loaded in the room list state and otherwise building one from the Matrix client's room info. The
 * result follows the order of the input ids and leaves out rooms the client cannot find.
 */
package io.element.android.features.home.impl.recent

import dev.zacsweers.metro.Inject
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.roomlist.LatestEventValue
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Inject
class RecentRoomSummariesResolver(
    private val client: MatrixClient,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
) {
    /**
     * Runs on the default dispatcher. Ids [B, A] yield [summary B, summary A] even if the loaded
     * list holds A first, and a repeated id gives a repeated entry.
     */
    suspend fun resolve(
        recentRoomIds: List<String>,
        contentState: RoomListContentState,
    ): ImmutableList<RoomListRoomSummary> = withContext(Dispatchers.Default) {
        if (recentRoomIds.isEmpty()) return@withContext persistentListOf()

        // Content states other than Rooms contribute no loaded summaries, so every id then goes
        // through buildSummaryForRoom.
        val loadedSummaries = (contentState as? RoomListContentState.Rooms)?.summaries.orEmpty()
        val summariesById = loadedSummaries.associateBy { it.roomId }

        // Rooms not present in the loaded list are built directly from the client.
        recentRoomIds.mapNotNull { roomId ->
            summariesById[RoomId(roomId)] ?: buildSummaryForRoom(RoomId(roomId))
        }.toImmutableList()
    }

    /**
     * A null return drops the id from the result. Built summaries carry LatestEventValue.None as
     * their latest event.
     */
    private suspend fun buildSummaryForRoom(roomId: RoomId): RoomListRoomSummary? {
        val room = client.getRoom(roomId) ?: return null
        val roomInfo = room.info()
        return roomListRoomSummaryFactory.create(RoomSummary(roomInfo, LatestEventValue.None))
    }
}
