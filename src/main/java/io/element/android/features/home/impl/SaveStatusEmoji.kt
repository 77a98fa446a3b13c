/*
 * Sends a status emoji change to the server and applies it to the Compose state only after the
 * request succeeds.
 */
package io.element.android.features.home.impl

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal fun saveStatusEmoji(
    coroutineScope: CoroutineScope,
    presenter: HomePresenter,
    mxcUrl: String?,
    statusEmojiState: MutableState<HomeStatusEmojiState>,
) {
    coroutineScope.launch {
        // runCatching captures any failure, including an error result rethrown by getOrThrow, so
        // the coroutine does not crash and the state stays unchanged.
        val result = runCatching {
            // The session ID is URI-encoded so that it fits within a single path segment.
            val userId = Uri.encode(presenter.client.sessionId.value)
            // A null mxcUrl is sent as an empty string, not as JSON null.
            val body = JSONObject()
                .put("badge_emoji_mxc", mxcUrl.orEmpty())
                .toString()
                .encodeToByteArray()
            presenter.client.executeAuthenticatedRequest(
                "PUT",
                "/_matrix/client/v3/user/$userId/setka_profile",
                body,
            ).getOrThrow()
        }

        // The local state is only updated once the server has accepted the change
        result.onSuccess {
            // The state update is moved to the main thread.
            withContext(Dispatchers.Main) {
                applyStatusEmoji(mxcUrl, statusEmojiState)
            }
        }
    }
}
