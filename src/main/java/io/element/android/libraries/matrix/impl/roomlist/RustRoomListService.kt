/*
 * Translates the Rust SDK's room list service enums into the app's RoomListService state and sync
 * indicator types, so code above this layer depends only on the API types.
 */
package io.element.android.libraries.matrix.impl.roomlist

import io.element.android.libraries.matrix.api.roomlist.RoomListService
import org.matrix.rustcomponents.sdk.RoomListServiceState
import org.matrix.rustcomponents.sdk.RoomListServiceSyncIndicator

internal fun RoomListServiceState.toRoomListState(): RoomListService.State {
    return when (this) {
        // Both start-up phases and recovery report Idle, so the app sees Running only while the
        // SDK state is RUNNING.
        RoomListServiceState.INITIAL,
        RoomListServiceState.SETTING_UP -> RoomListService.State.Idle
        RoomListServiceState.RECOVERING -> RoomListService.State.Idle
        RoomListServiceState.RUNNING -> RoomListService.State.Running
        RoomListServiceState.ERROR -> RoomListService.State.Error
        RoomListServiceState.TERMINATED -> RoomListService.State.Terminated
    }
}

/**
 * Each when is exhaustive, so a new SDK enum value fails compilation here until it is mapped.
 */
internal fun RoomListServiceSyncIndicator.toSyncIndicator(): RoomListService.SyncIndicator {
    return when (this) {
        RoomListServiceSyncIndicator.SHOW -> RoomListService.SyncIndicator.Show
        RoomListServiceSyncIndicator.HIDE -> RoomListService.SyncIndicator.Hide
    }
}
