package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.json.JSONObject

/**
 * Seeds the local profile fields from the Setka profile the first time it arrives.
 */
@Suppress("ktlint:standard:property-naming")
internal class SetkaProfileSync(
    private val setkaProfile: State<JSONObject?>,
    private val loadedSetkaProfile: MutableState<JSONObject?>,
    private val profileColorHex: MutableState<String>,
    private val badgeEmojiMxcUrl: MutableState<String?>,
    private val statusEmojiMxcUrl: MutableState<String?>,
    private val profileBackgroundUrl: MutableState<String?>,
) {
    /**
     * Later values of setkaProfile are ignored once the first one is copied, so the user's unsaved
     * edits are not overwritten.
     */
    fun invoke() {
        // Seed the local fields only once, while loadedSetkaProfile is still null.
        val data = setkaProfile.value ?: return
        if (loadedSetkaProfile.value != null) return
        loadedSetkaProfile.value = data
        // A missing color becomes an empty string rather than null.
        profileColorHex.value = data.optString("color", "")
        // A missing or blank value becomes null, meaning no emoji is set.
        badgeEmojiMxcUrl.value = data.optString("badge_emoji_mxc", "").takeIf { it.isNotBlank() }
        statusEmojiMxcUrl.value = data.optString("status_emoji_mxc", "").takeIf { it.isNotBlank() }
        profileBackgroundUrl.value = data.optString("background_mxc", "").takeIf { it.isNotBlank() }
    }
}
