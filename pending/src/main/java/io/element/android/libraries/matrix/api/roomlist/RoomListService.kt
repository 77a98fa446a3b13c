package io.element.android.libraries.matrix.api.roomlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Collectors see nothing until the state is Loaded; all earlier states are dropped.
 */
fun RoomList.loadedStateFlow(): Flow<RoomList.LoadingState.Loaded> = loadingState
    .filterIsInstance<RoomList.LoadingState.Loaded>()
