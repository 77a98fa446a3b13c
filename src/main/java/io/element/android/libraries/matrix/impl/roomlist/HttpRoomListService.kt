/*
 * Builds the session's room list from the shared room store and the sync state. Joined and invited
 * rooms become summaries, sorted newest latest event first, and are held in one eagerly started
 * flow. Every room list made here filters and trims that same flow on its own. The sync state maps
 * to a room-list service state, and both the public state and the sync indicator come from it.
 */
package io.element.android.libraries.matrix.impl.roomlist

import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.roomlist.DynamicRoomList
import io.element.android.libraries.matrix.api.roomlist.LatestEventValue
import io.element.android.libraries.matrix.api.roomlist.RoomList
import io.element.android.libraries.matrix.api.roomlist.RoomListFilter
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.impl.room.RoomData
import io.element.android.libraries.matrix.impl.room.RoomStore
import io.element.android.libraries.matrix.impl.room.long
import io.element.android.libraries.matrix.impl.room.string
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.JsonObject
import org.matrix.rustcomponents.sdk.RoomListServiceState
import org.matrix.rustcomponents.sdk.RoomListServiceSyncIndicator
import java.text.Normalizer

/**
 * The joined and invited rooms of the session, newest activity first, from the sync.
 */
class HttpRoomListService(
    private val store: RoomStore,
    syncState: StateFlow<SyncState>,
    coroutineScope: CoroutineScope,
) : RoomListService {
    /**
     * Stays null until the store first emits, so lists can tell not loaded from empty. directRooms
     * is combined only so that a change to it recomputes the summaries; its value is not read.
     * Rooms with no latest event sort as timestamp 0, after all others.
     */
    private val summaries: StateFlow<List<RoomSummary>?> = combine(store.rooms, store.directRooms) { rooms, _ ->
        rooms.values.filter { it.membership == RoomMembershipState.JOIN || it.membership == RoomMembershipState.INVITE }
            .map(::toSummary)
            .sortedByDescending { (it.latestEvent as? LatestEventValue.Event)?.timestamp ?: 0 }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    private val serviceState = syncState.map { state ->
        when (state) {
            SyncState.Idle -> RoomListServiceState.INITIAL
            SyncState.Running -> RoomListServiceState.RUNNING
            SyncState.Error -> RoomListServiceState.ERROR
            SyncState.Offline -> RoomListServiceState.RECOVERING
        }
    }

    override val state: StateFlow<RoomListService.State> =
        serviceState.map { it.toRoomListState() }.stateIn(coroutineScope, SharingStarted.Eagerly, RoomListService.State.Idle)

    /**
     * The indicator is hidden only while sync runs; every other state shows it.
     */
    override val syncIndicator: StateFlow<RoomListService.SyncIndicator> = serviceState
        .map { if (it == RoomListServiceState.RUNNING) RoomListServiceSyncIndicator.HIDE else RoomListServiceSyncIndicator.SHOW }
        .map { it.toSyncIndicator() }
        .stateIn(coroutineScope, SharingStarted.Eagerly, RoomListService.SyncIndicator.Show)

    override val allRooms: RoomList = FilteredRoomList(coroutineScope)

    /**
     * Each call makes a new list with its own filter and visible range over the shared summaries,
     * kept alive by the given scope.
     */
    override fun createRoomList(pageSize: Int, source: RoomList.Source, coroutineScope: CoroutineScope): DynamicRoomList =
        FilteredRoomList(coroutineScope)

    private fun toSummary(data: RoomData): RoomSummary {
        // The latest event is the last one with no state_key, so state events are passed over. A
        // missing sender becomes empty, a missing body null and a missing timestamp 0.
        val last = data.events.lastOrNull { it.string("state_key") == null }
        return RoomSummary(
            info = store.roomInfo(data),
            latestEvent = last?.let {
                LatestEventValue.Event(it.string("sender").orEmpty(), (it["content"] as? JsonObject)?.string("body"), it.long("origin_server_ts") ?: 0)
            } ?: LatestEventValue.None,
        )
    }

    private inner class FilteredRoomList(coroutineScope: CoroutineScope) : DynamicRoomList {
        private val filter = MutableStateFlow<RoomListFilter>(RoomListFilter.All)
        private val visibleRange = MutableStateFlow(0..Int.MAX_VALUE)

        /**
         * Matched rooms are cut to the first range.last + 1: with range 0..19 and 50 matches, 20
         * are kept. The size check comes first because the default last, Int.MAX_VALUE, plus one
         * would overflow.
         */
        override val summaries: Flow<List<RoomSummary>> = combine(this@HttpRoomListService.summaries, filter, visibleRange) { all, filter, range ->
            all?.filter { it.matches(filter) }?.let { filtered -> if (range.last >= filtered.size) filtered else filtered.take(range.last + 1) }
        }.stateIn(coroutineScope, SharingStarted.Eagerly, null).map { it.orEmpty() }

        /**
         * Counts every joined or invited room, not only those the filter lets through.
         */
        override val loadingState: StateFlow<RoomList.LoadingState> = this@HttpRoomListService.summaries
            .map { it?.let { list -> RoomList.LoadingState.Loaded(list.size) } ?: RoomList.LoadingState.NotLoaded }
            .stateIn(coroutineScope, SharingStarted.Eagerly, RoomList.LoadingState.NotLoaded)

        override suspend fun updateFilter(filter: RoomListFilter) {
            this.filter.value = filter
        }

        override fun setVisibleRange(range: IntRange) {
            // Only the end of the range is kept and the start is always 0, so 10..29 becomes
            // 0..29; a negative end clamps to 0.
            visibleRange.value = 0..maxOf(range.last, 0)
        }
    }
}

/**
 * Lowercases, splits accented letters into a base letter plus marks, then drops the marks, so Café
 * and cafe compare equal.
 */
private fun String.normalized(): String = Normalizer.normalize(lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

/**
 * A room with no name is matched as the empty string; an empty pattern matches every room.
 */
private fun RoomSummary.matches(filter: RoomListFilter): Boolean = when (filter) {
    RoomListFilter.All -> true
    is RoomListFilter.NormalizedMatchRoomName -> info.name.orEmpty().normalized().contains(filter.pattern.normalized())
}
