/*
 * Reads one emoji field from a user's setka_profile endpoint on the homeserver, returning null
 * when the request fails or the body is not a JSON object.
 */
package io.element.android.libraries.matrix.api.setka

import android.net.Uri
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.UserId
import org.json.JSONObject

suspend fun MatrixClient.fetchSetkaStatusEmojiMxc(userId: UserId): String? {
    // Encoding stops characters such as '@' and ':' in the user ID from breaking the path.
    val encoded = Uri.encode(userId.value)
    val path = "/_matrix/client/v3/user/$encoded/setka_profile"
    val bytes = executeAuthenticatedRequest("GET", path).getOrNull() ?: return null
    return bytes.decodeToString()?.let { raw ->
        runCatching { JSONObject(raw) }.getOrNull()?.optString("status_emoji_mxc")?.takeIf { it.isNotBlank() }
    }
}

/**
 * Repeats the status lookup's request, so fetching both fields costs two separate GETs.
 */
suspend fun MatrixClient.fetchSetkaBadgeEmojiMxc(userId: UserId): String? {
    val encoded = Uri.encode(userId.value)
    val path = "/_matrix/client/v3/user/$encoded/setka_profile"
    val bytes = executeAuthenticatedRequest("GET", path).getOrNull() ?: return null
    return bytes.decodeToString()?.let { raw ->
        runCatching { JSONObject(raw) }.getOrNull()?.optString("badge_emoji_mxc")?.takeIf { it.isNotBlank() }
    }
}
