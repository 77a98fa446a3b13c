package io.element.android.features.userprofile.impl.root

import org.json.JSONObject

private val profileKeys = listOf("bio", "color", "badge_emoji_mxc", "status_emoji_mxc", "background_mxc", "last_seen_ts")

/** A Setka profile from a response body: the object itself, or its "profile" member. */
internal fun parseSetkaProfileResponse(body: String): JSONObject? =
    runCatching { JSONObject(body) }.getOrNull()?.let { it.optJSONObject("profile") ?: it }

internal fun hasUsefulSetkaProfilePayload(profile: JSONObject): Boolean = profileKeys.any { profile.has(it) }

/** The last-seen time the user shares, in words; null when they share none. */
internal fun JSONObject?.toSetkaPresenceText(now: Long = System.currentTimeMillis()): String? {
    val lastSeen = this?.optLong("last_seen_ts", 0L)?.takeIf { it > 0 } ?: return null
    return when (now - lastSeen) {
        in Long.MIN_VALUE..ONLINE_MS -> "В сети"
        in ONLINE_MS..DAY_MS -> "Был(-а) недавно"
        else -> "Был(-а) давно"
    }
}

private const val ONLINE_MS = 5 * 60 * 1000L
private const val DAY_MS = 24 * 60 * 60 * 1000L
