package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.StartDMResult
import io.element.android.libraries.matrix.api.room.startDM
import kotlinx.coroutines.Job

/**
 * "Start conversation" from Search starts / finds an actual 1-on-1 DM room
 * and then navigates into it — not just a profile page.
 *
 * If `startDM` does not succeed, fall back to showing the user's profile so the
 * tap still does something sensible.
 */
suspend fun navigateToUserFromSearch(
    node: HomeFlowNode,
    userId: UserId,
    loadingJoinedRoomJob: MutableState<AsyncData<Job>>,
) {
    val result = startDM(node.matrixClient, userId, true)
    // Any result other than Success goes to the profile, and the reason is not logged.
    if (result is StartDMResult.Success) {
        // Goes through node.navigateToRoom so that loadingJoinedRoomJob is updated there.
        node.navigateToRoom(loadingJoinedRoomJob, result.roomId)
    } else {
        node.callback.navigateToUserProfile(userId)
    }
}
