/*
 * Wraps the node's public-channel navigation in a callable object, handing it the loading-job
 * state received at construction.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.Job

/** Переход в публичный канал по его roomId. */
internal class HomeFlowNodeJoinPublicChannel(
    private val node: HomeFlowNode,
    private val loadingJoinedRoomJob: MutableState<AsyncData<Job>>,
) {
    /**
     * Every call passes the same MutableState, so all navigations share one loading-job state
     * owned by the caller.
     */
    operator fun invoke(roomId: RoomId) = node.navigateToPublicChannel(loadingJoinedRoomJob, roomId)
}
