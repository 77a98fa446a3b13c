/*
 * Declares the session's room list service: all rooms, run state and sync indicator as state
 * flows, and a factory for paged dynamic lists. The extension narrows a list's loading state to
 * Loaded values.
 */
package io.element.android.libraries.matrix.api.roomlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Every non-Loaded loading state is dropped, so collectors only ever see Loaded values.
 */
fun RoomList.loadedStateFlow(): Flow<RoomList.LoadingState.Loaded> = loadingState
    .filterIsInstance<RoomList.LoadingState.Loaded>()

/**
 * The rooms of the session, kept current by the sync.
 */
interface RoomListService {
    enum class State { Idle, Running, Error, Terminated }

    enum class SyncIndicator { Show, Hide }

    val allRooms: RoomList
    val state: StateFlow<State>
    val syncIndicator: StateFlow<SyncIndicator>

    fun createRoomList(pageSize: Int, source: RoomList.Source, coroutineScope: CoroutineScope): DynamicRoomList
}
