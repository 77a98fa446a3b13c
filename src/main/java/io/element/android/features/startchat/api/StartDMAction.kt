/*
 * Starts or opens a direct chat with a user and reports the outcome through Compose state owned by
 * the caller. DefaultStartDMAction sets Loading, calls the client's startDM, and then writes
 * either the room id or the error.
 */
package io.element.android.features.startchat.api

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.StartDMResult
import io.element.android.libraries.matrix.api.user.MatrixUser

/** Opens the direct chat with a user, creating it when [createIfDmDoesNotExist]. */
fun interface StartDMAction {
    suspend fun execute(matrixUser: MatrixUser, createIfDmDoesNotExist: Boolean, actionState: MutableState<AsyncAction<RoomId>>)
}

class DefaultStartDMAction(private val matrixClient: MatrixClient) : StartDMAction {
    override suspend fun execute(matrixUser: MatrixUser, createIfDmDoesNotExist: Boolean, actionState: MutableState<AsyncAction<RoomId>>) {
        // Set before the call so observers see progress while startDM suspends.
        actionState.value = AsyncAction.Loading
        // The result maps one to one: a Success gives its room id and a Failure gives its
        // throwable.
        actionState.value = when (val result = matrixClient.startDM(matrixUser.userId, createIfDmDoesNotExist)) {
            is StartDMResult.Success -> AsyncAction.Success(result.roomId)
            is StartDMResult.Failure -> AsyncAction.Failure(result.throwable)
        }
    }
}
