/*
 * Sends each edited profile field that differs from the loaded value to the server. Every changed
 * field is tried even if an earlier one fails; failures are logged and collected, and the first
 * one is rethrown at the end.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.net.Uri
import io.element.android.libraries.matrix.api.user.MatrixUser
import org.json.JSONObject
import timber.log.Timber

internal suspend fun EditUserProfilePresenter.saveProfileChanges(
    name: String?,
    currentUser: MatrixUser,
    avatarUri: Uri?,
    loadedSetkaBio: String?,
    bio: String,
    loadedSetkaProfile: JSONObject?,
    profileBackgroundUrl: String?
) {
    val results = mutableListOf<Result<Unit>>()
    // A null or empty name is never sent, so the name cannot be cleared here. A null current
    // display name compares as "".
    if (!name.isNullOrEmpty() && name.trim() != (currentUser.displayName ?: "").trim()) {
        val result = matrixClient.setDisplayName(name)
        result.onFailure { Timber.e(it, "Failed to set user's display name") }
        results.add(result)
    }
    // When both are null they compare equal, so nothing is sent. A removed avatar (null URI
    // against a stored URL) still calls updateAvatar(null).
    if (avatarUri?.toString()?.trim() != currentUser.avatarUrl?.trim()) {
        val result = updateAvatar(avatarUri)
        result.onFailure { Timber.e(it, "Failed to update user's avatar") }
        results.add(result)
    }
    // A null loaded bio means no bio was fetched, so the bio is left untouched.
    if (loadedSetkaBio != null && loadedSetkaBio.trim() != bio.trim()) {
        val result = updateBio(bio)
        result.onFailure { Timber.e(it, "Failed to update bio") }
        results.add(result)
    }
    
    // Update profile background if changed
    if (hasBackgroundChanged(loadedSetkaProfile, profileBackgroundUrl)) {
        val result = updateProfileBackground(loadedSetkaProfile, profileBackgroundUrl)
        result.onFailure { Timber.e(it, "Failed to update profile background") }
        results.add(result)
    }
    
    // Check for any failures
    val failure = results.firstOrNull { it.isFailure }
    if (failure != null) {
        failure.getOrThrow()
    }
}
