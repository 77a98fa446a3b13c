package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.RoomId
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import timber.log.Timber

/**
 * Join-if-needed then navigate to a known public matrix channel — no confirmation modal.
 *
 * Routes through [HomeFlowNode.navigateToRoom] (not the bare
 * `callback.navigateToRoom(roomId)`) so the loading state is handled there too.
 */
suspend fun CoroutineScope.navigateToPublicChannel(
    node: HomeFlowNode,
    roomId: RoomId,
    loadingJoinedRoomJob: MutableState<AsyncData<Job>>,
) {
    // Cancellation is rethrown, any other exception becomes a failed result.
    val result = try {
        // An already-joined room skips the join request; a failed join is thrown by getOrThrow and
        // turned into a failed result below.
        Result.success(
            node.matrixClient.getJoinedRoom(roomId)
                ?: node.matrixClient.joinRoom(roomId).getOrThrow()
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    result.onSuccess {
        node.navigateToRoom(loadingJoinedRoomJob, roomId)
    }
    // A failure is only logged: there is no navigation and loadingJoinedRoomJob is left untouched.
    result.onFailure { failure ->
        if (failure is CancellationException) return
        Timber.w(failure, "Failed to join public channel $roomId")
    }
}
