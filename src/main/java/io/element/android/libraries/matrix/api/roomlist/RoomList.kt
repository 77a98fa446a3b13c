package io.element.android.libraries.matrix.api.roomlist

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** A room in a list, with its last event. */
data class RoomSummary(
    val info: RoomInfo,
    val latestEvent: LatestEventValue,
) {
    val roomId: RoomId get() = info.id
}

sealed interface LatestEventValue {
    data object None : LatestEventValue
    data class Event(val senderId: String, val body: String?, val timestamp: Long) : LatestEventValue
}

interface RoomList {
    sealed interface LoadingState {
        data object NotLoaded : LoadingState
        data class Loaded(val numberOfRooms: Int) : LoadingState
    }

    enum class Source { All }

    val summaries: Flow<List<RoomSummary>>
    val loadingState: StateFlow<LoadingState>
}

/** What a [DynamicRoomList] keeps. */
sealed interface RoomListFilter {
    data object All : RoomListFilter
    data class NormalizedMatchRoomName(val pattern: String) : RoomListFilter

    companion object {
        fun all(): RoomListFilter = All
    }
}

/** A room list whose filter and visible range change. */
interface DynamicRoomList : RoomList {
    suspend fun updateFilter(filter: RoomListFilter)

    /** Keeps the rooms of [range] (indices in the filtered list) loaded. */
    fun setVisibleRange(range: IntRange)
}

suspend fun DynamicRoomList.updateVisibleRange(range: IntRange) = setVisibleRange(range)
