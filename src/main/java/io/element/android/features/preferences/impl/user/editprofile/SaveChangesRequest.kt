/*
 * Runs a two-step save through the presenter: the background URL returned by the upload step is
 * what the profile update receives. A failure in either step is thrown out of invoke rather than
 * returned.
 */
package io.element.android.features.preferences.impl.user.editprofile

import org.json.JSONObject

/**
 * Uploads the profile background if needed, then updates the Setka profile.
 */
@Suppress("ktlint:standard:property-naming")
internal class SaveChangesRequest(
    private val presenter: ProfileCustomizationPresenter,
    private val loadedSetkaProfile: JSONObject?,
    private val color: String,
    private val badgeEmojiMxcUrl: String,
    private val statusEmojiMxcUrl: String,
    private val profileBackgroundUrl: String,
) {
    suspend fun invoke() {
        // getOrThrow stops here on an upload failure, so the profile update is never attempted.
        val uploadedBackgroundUrl = presenter.uploadProfileBackgroundIfNeeded(profileBackgroundUrl).getOrThrow()
        val result = presenter.updateSetkaProfileIfNeeded(
            loadedSetkaProfile,
            color,
            badgeEmojiMxcUrl,
            statusEmojiMxcUrl,
            uploadedBackgroundUrl,
        )
        // A null result means no update was needed, and invoke returns normally.
        result?.getOrThrow()
    }
}
