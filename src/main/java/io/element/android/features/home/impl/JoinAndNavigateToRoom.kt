package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.RoomId
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job

/**
 * Look up the joined room, then navigate into it.
 *
 * Only `getJoinedRoom` is used here, no `joinRoom`: for already-joined rooms
 * this is a local lookup. If the lookup fails, navigation still happens
 * without a loaded room.
 */
suspend fun CoroutineScope.joinAndNavigateToRoom(
    node: HomeFlowNode,
    roomId: RoomId,
    focusedEventId: String?,
    threadRootId: String?,
    loadingJoinedRoomJob: MutableState<AsyncData<Job>>,
) {
    // Cancellation is rethrown, any other exception becomes a failed result.
    val result = try {
        Result.success(node.matrixClient.getJoinedRoom(roomId))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    result
        .onFailure {
            // If the room could not be loaded, navigate anyway.
            // Don't navigate on CancellationException — that means the user dismissed the loading.
            if (it !is CancellationException) {
                // Navigates without a room, so focusedEventId and threadRootId are dropped on this
                // path.
                node.callback.navigateToRoom(roomId, null)
            }
            loadingJoinedRoomJob.value = AsyncData.Failure(it, coroutineContext.job)
            // 200 ms breather so the user sees the loading-failure state before it clears.
            delay(200.milliseconds)
            // delay throws if the job is cancelled during the 200 ms, so this reset is skipped in
            // that case.
            loadingJoinedRoomJob.value = AsyncData.Uninitialized
        }
        .onSuccess { joinedRoom ->
            // Don't navigate if the job was cancelled meanwhile.
            if (!isActive) return@onSuccess
            // joinedRoom can be null when the room is not joined locally; navigation still happens
            // and keeps the focus and thread ids.
            node.callback.navigateToRoom(roomId, joinedRoom, focusedEventId, threadRootId)
            // Success is published only after navigation has been requested.
            loadingJoinedRoomJob.value = AsyncData.Success(coroutineContext.job)
            delay(200.milliseconds)
            loadingJoinedRoomJob.value = AsyncData.Uninitialized
        }
}
