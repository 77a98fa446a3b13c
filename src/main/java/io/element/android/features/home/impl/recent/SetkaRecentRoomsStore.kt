/*
 * Keeps a per-session most-recently-used list of room id strings in shared preferences, stored as
 * one comma-joined string, and mirrors it in a StateFlow for observers. The flow is seeded from
 * preferences at construction and replaced after each recordRoom write.
 */
package io.element.android.features.home.impl.recent

import android.content.Context
import dev.zacsweers.metro.Inject
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

@Inject
class SetkaRecentRoomsStore(
    @ApplicationContext private val context: Context,
    private val matrixClient: MatrixClient,
) {
    private val _recentRoomIds = MutableStateFlow(loadRecentRoomIds())

    val recentRoomIdsFlow: StateFlow<List<String>> = _recentRoomIds.asStateFlow()

    // One preferences file per session.
    private val prefsName: String
        get() = "setka_recent_rooms_${matrixClient.sessionId.value}"

    /**
     * Re-reads preferences rather than the flow, moves the id to the front and keeps at most
     * MAX_RECENT entries, so stored a,b,c with b recorded becomes b,a,c. The preference write is
     * applied asynchronously, while the flow updates at once.
     */
    suspend fun recordRoom(roomId: RoomId) = withContext(Dispatchers.IO) {
        val updated = loadRecentRoomIds().toMutableList()
        updated.remove(roomId.value)
        updated.add(0, roomId.value)
        val trimmed = updated.take(MAX_RECENT)

        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY, trimmed.joinToString(SEPARATOR))
            .apply()

        _recentRoomIds.value = trimmed
    }

    private fun loadRecentRoomIds(): List<String> {
        val raw = context
            .getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            .getString(KEY, null)
            ?: return emptyList()

        // A missing key gives an empty list, and blank pieces left by splitting, such as from an
        // empty stored string, are dropped.
        return raw.split(SEPARATOR).filter { it.isNotBlank() }
    }

    companion object {
        private const val KEY = "room_ids"
        private const val SEPARATOR = ","
        private const val MAX_RECENT = 12
    }
}
