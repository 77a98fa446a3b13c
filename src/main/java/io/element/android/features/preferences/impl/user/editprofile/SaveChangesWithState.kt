/*
 * Runs the profile save behind a MutableState<AsyncAction<Unit>>, so the UI sees Loading and then
 * Success or Failure. Ordinary exceptions from saveProfileChanges become a Failure instead of
 * escaping, while coroutine cancellation is rethrown so the calling scope can stop.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.net.Uri
import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.user.MatrixUser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import org.json.JSONObject

internal suspend fun EditUserProfilePresenter.saveChangesWithState(
    action: MutableState<AsyncAction<Unit>>,
    name: String?,
    currentUser: MatrixUser,
    avatarUri: Uri?,
    loadedSetkaBio: String?,
    bio: String,
    loadedSetkaProfile: JSONObject?,
    profileBackgroundUrl: String?
) {
    action.value = AsyncAction.Loading
    // Timeouts mark the action as failed and propagate; other cancellations propagate as is
    val result = try {
        try {
            Result.success(
                saveProfileChanges(name, currentUser, avatarUri, loadedSetkaBio, bio, loadedSetkaProfile, profileBackgroundUrl)
            )
        } catch (e: CancellationException) {
            // TimeoutCancellationException is a CancellationException, so it also leaves here and
            // reaches the outer catch; any other cancellation leaves the state at Loading.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    } catch (e: TimeoutCancellationException) {
        action.value = AsyncAction.Failure(e)
        throw e
    }
    if (result.isSuccess) {
        action.value = AsyncAction.Success(result.getOrThrow())
    } else {
        // exceptionOrNull is non-null whenever isSuccess is false, so the !! cannot throw.
        action.value = AsyncAction.Failure(result.exceptionOrNull()!!)
    }
}
