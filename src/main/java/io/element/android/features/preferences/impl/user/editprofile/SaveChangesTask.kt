/*
 * Runs one save and reports its progress in a MutableState a Compose UI can observe: Loading
 * first, then Success or Failure from the outcome of SaveChangesRequest. Cancellation goes back to
 * the caller instead of becoming a Failure, but a timeout records a Failure before it is rethrown.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncAction
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import org.json.JSONObject

@Suppress("ktlint:standard:property-naming")
internal class SaveChangesTask(
    private val action: MutableState<AsyncAction<Unit>>,
    private val presenter: ProfileCustomizationPresenter,
    private val loadedSetkaProfile: JSONObject?,
    private val color: String,
    private val badgeEmojiMxcUrl: String,
    private val statusEmojiMxcUrl: String,
    private val profileBackgroundUrl: String,
) {
    suspend fun invoke() {
        action.value = AsyncAction.Loading
        val result = try {
            // Cancellation is rethrown; any other exception becomes a failed result.
            try {
                Result.success(
                    SaveChangesRequest(
                        presenter = presenter,
                        loadedSetkaProfile = loadedSetkaProfile,
                        color = color,
                        badgeEmojiMxcUrl = badgeEmojiMxcUrl,
                        statusEmojiMxcUrl = statusEmojiMxcUrl,
                        profileBackgroundUrl = profileBackgroundUrl,
                    ).invoke()
                )
            } catch (e: CancellationException) {
                // Without this rethrow, the Exception branch below would swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                Result.failure(e)
            }
        } catch (e: TimeoutCancellationException) {
            // TimeoutCancellationException is a CancellationException, so it arrives here through
            // the inner rethrow. Recording Failure first keeps the state from staying at Loading.
            action.value = AsyncAction.Failure(e)
            throw e
        }
        action.value = result.fold(
            onSuccess = { AsyncAction.Success(Unit) },
            onFailure = { AsyncAction.Failure(it) },
        )
    }
}
