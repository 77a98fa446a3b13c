package io.element.android.features.home.impl.search

import android.net.Uri

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.UserId

import java.util.Locale

import org.json.JSONObject

/**
 * Fetches presence status for a user via Matrix REST API.
 * Returns a human-readable string like "В сети" or "Был(-а) недавно",
 * or null if presence info is unavailable.
 */
suspend fun fetchPresenceText(client: MatrixClient, userId: UserId): String? {
    // Encoded so that the '@' and ':' in the user ID are not placed raw in the path.
    val encodedUserId = Uri.encode(userId.value)
    val path = "/_matrix/client/v3/presence/$encodedUserId/status"
    val result = client.executeAuthenticatedRequest(method = "GET", path = path).getOrNull() ?: return null
    // A body that is not valid JSON also yields null.
    val json = runCatching { JSONObject(result.decodeToString()) }.getOrNull() ?: return null
    val presence = json.optString("presence").lowercase(Locale.ROOT)
    val currentlyActive = json.optBoolean("currently_active", false)
    // -1 marks a missing value, so it falls outside the recent window.
    val lastActiveAgoMs = json.optLong("last_active_ago", -1L)
    return when {
        presence == "online" || currentlyActive -> "В сети"
        // Window is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        lastActiveAgoMs in 0..(24L * 60 * 60 * 1000) -> "Был(-а) недавно"
        else -> "Был(-а) давно"
    }
}

/**
 * Formats member count as subtitle: "N участник" / "N участника" / "N участников".
 */
fun formatMembersCountSubtitle(count: Long, isSpace: Boolean): String {
    val n = count.toInt()
    val word = when {
        // Counts ending in 11 to 14 take this form, e.g. 12 участников, but 21 участник.
        n % 100 in 11..14 -> "участников"
        n % 10 == 1 -> "участник"
        n % 10 in 2..4 -> "участника"
        else -> "участников"
    }
    return "$n $word"
}
