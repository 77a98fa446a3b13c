/*
 * Copies the bio, color and background fields of a profile JSON object into Compose state, using
 * the loaded-profile state as a one-time guard.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.json.JSONObject

// Seeds the editable fields from the first profile received; later updates are ignored.
internal fun loadSetkaProfile(
    setkaProfile: State<JSONObject?>,
    loadedSetkaProfile: MutableState<JSONObject?>,
    loadedSetkaBio: MutableState<String>,
    bio: MutableState<String>,
    profileColorHex: MutableState<String>,
    profileBackgroundUrl: MutableState<String?>,
) {
    // A null profile leaves every state untouched, so a later call can still seed the fields.
    val currentProfile = setkaProfile.value ?: return
    val alreadyLoaded = loadedSetkaProfile.value != null
    if (alreadyLoaded) {
        return
    }

    loadedSetkaProfile.value = currentProfile
    loadedSetkaBio.value = currentProfile.optString("bio", "")
    bio.value = currentProfile.optString("bio", "")
    profileColorHex.value = currentProfile.optString("color", "")
    // A missing or blank background_mxc becomes null rather than an empty string.
    profileBackgroundUrl.value = currentProfile.optString("background_mxc", "").ifBlank { null }
}
