package io.element.android.features.home.impl

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.CoroutineScope

/**
 * Record `roomId` into the recent-rooms store.
 *
 * Routed through [io.element.android.features.home.impl.recent.SetkaRecentRoomsStore]
 * so the single shared instance handles persistence centrally.
 */
suspend fun CoroutineScope.recordRecentRoom(node: HomeFlowNode, roomId: RoomId) {
    // Suspends in the caller's coroutine; nothing is launched on the receiver scope.
    node.setkaRecentRoomsStore.recordRoom(roomId)
}
