/*
 * Drives a profile customization screen that edits a color, a badge emoji, a status emoji and a
 * background image for the user, backed by a custom profile endpoint on the Matrix homeserver. On
 * composition it fetches the stored profile, the subscription status and the sticker packs in
 * parallel. It copies the first loaded profile into saveable edit fields. The UI sends events that
 * change those fields or ask to save or exit. Save uploads a locally picked background if there is
 * one, then PUTs only the fields that differ from the loaded profile, and reports progress through
 * a shared AsyncAction state that also drives the exit-confirmation flow.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.AssistedInject
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.mediapickers.api.PickerProvider
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * The user and navigator are supplied per screen through Factory, while the client, picker and
 * media services come from the dependency graph.
 */
@AssistedInject
class ProfileCustomizationPresenter(
    @Assisted private val matrixUser: MatrixUser,
    @Assisted private val navigator: ProfileCustomizationNavigator,
    private val matrixClient: MatrixClient,
    private val mediaPickerProvider: PickerProvider,
    private val mediaPreProcessor: MediaPreProcessor,
    private val mediaOptimizationConfigProvider: MediaOptimizationConfigProvider,
) : Presenter<ProfileCustomizationState> {
    @AssistedFactory
    interface Factory {
        fun create(
            matrixUser: MatrixUser,
            navigator: ProfileCustomizationNavigator,
        ): ProfileCustomizationPresenter
    }

    /**
     * Recomposes from several independent produceState fetches; each of them falls back to a
     * default on any failure, so the screen renders even when every request fails.
     */
    @Composable
    override fun present(): ProfileCustomizationState {
        // Save coroutines run in this composition-bound scope, so they share the screen's
        // lifetime.
        val localCoroutineScope = rememberCoroutineScope()

        // These four saveable fields hold the user's edits; an empty string or null means "not
        // set", and both compare equal to a blank server value in the diff.
        var profileColorHex by rememberSaveable { mutableStateOf("") }
        var badgeEmojiMxcUrl by rememberSaveable { mutableStateOf<String?>(null) }
        var statusEmojiMxcUrl by rememberSaveable { mutableStateOf<String?>(null) }
        var profileBackgroundUrl by rememberSaveable { mutableStateOf<String?>(null) }
        // Held with plain remember, not saved across recreation; after a restore it stays null
        // until the profile fetch completes again.
        var loadedSetkaProfile by remember { mutableStateOf<JSONObject?>(null) }
        // Saved so that, after recreation, the refetched profile does not overwrite edits the user
        // had already made.
        var hasAppliedSetkaProfile by rememberSaveable { mutableStateOf(false) }

        // Stays null on any request or JSON error, which makes hasChanged false and turns Save
        // into a no-op, because updateSetkaProfileIfNeeded returns null without a baseline.
        val setkaProfile by produceState<JSONObject?>(initialValue = null, key1 = matrixUser.userId) {
            value = runCatching {
                val userId = Uri.encode(matrixUser.userId.value)
                val raw = matrixClient.executeAuthenticatedRequest(
                    method = "GET",
                    path = "/_matrix/client/v3/user/$userId/setka_profile",
                ).getOrThrow()
                JSONObject(raw.decodeToString())
            }.getOrNull()
        }

        // Either "is_active" or "active" being true counts as active; a missing key, bad JSON or
        // failed request yields false, and then background picking is ignored.
        val isSetkaPlusActive by produceState(initialValue = false, key1 = matrixUser.userId) {
            value = runCatching {
                val userId = Uri.encode(matrixUser.userId.value)
                val raw = matrixClient.executeAuthenticatedRequest(
                    method = "GET",
                    path = "/_matrix/client/v3/user/$userId/setka_plus/subscription",
                ).getOrThrow()
                JSONObject(raw.decodeToString()).let {
                    it.optBoolean("is_active", false) || it.optBoolean("active", false)
                }
            }.getOrDefault(false)
        }

        // Not keyed on the user ID, unlike the other two fetches, so it runs once per composition
        // entry.
        val badgeEmojiPacks by produceState<ImmutableList<SetkaEmojiPack>>(
            initialValue = persistentListOf(),
        ) {
            value = runCatching {
                val userId = Uri.encode(matrixUser.userId.value)
                val raw = matrixClient.executeAuthenticatedRequest(
                    method = "GET",
                    path = "/_matrix/client/v3/user/$userId/setka_plus/sticker_packs",
                ).getOrThrow()
                parseEmojiPacksFromStickerPacksResponse(JSONObject(raw.decodeToString()))
            }.getOrDefault(persistentListOf())
        }

        // This runs once with the initial null and again when the fetch completes. The loaded
        // object becomes the baseline that hasChanged and the save diff compare against.
        // The editable fields are filled from the first loaded profile only, so restored edits
        // are kept.
        LaunchedEffect(setkaProfile) {
            val profile = setkaProfile
            loadedSetkaProfile = profile
            if (profile == null || hasAppliedSetkaProfile) return@LaunchedEffect
            hasAppliedSetkaProfile = true

            // Surrounding whitespace is trimmed so the field matches the trimmed comparison used
            // by hasChanged.
            profileColorHex = profile.optString("color", "")
                ?.trim()
                .orEmpty()

            badgeEmojiMxcUrl = profile.optString("badge_emoji_mxc", "")
                ?.takeIf { it.isNotBlank() }

            statusEmojiMxcUrl = profile.optString("status_emoji_mxc", "")
                ?.takeIf { it.isNotBlank() }

            profileBackgroundUrl = profile.optString("background_mxc", "")
                ?.takeIf { it.isNotBlank() }
        }

        // A picked image is stored as its local content URI string, not an MXC URL; the save step
        // detects this and uploads it. A cancelled pick (null) keeps the previous value.
        val backgroundImagePicker = mediaPickerProvider.registerGalleryImagePicker(
            onResult = { uri ->
                if (uri != null) {
                    profileBackgroundUrl = uri.toString()
                }
            },
        )

        // One state object serves two roles: it tracks save progress and it holds the "confirm
        // cancellation" dialog state for Exit.
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        val hasChanged = remember(
            loadedSetkaProfile,
            profileColorHex,
            badgeEmojiMxcUrl,
            statusEmojiMxcUrl,
            profileBackgroundUrl,
        ) {
            hasCustomizationChanged(
                loaded = loadedSetkaProfile,
                color = profileColorHex,
                badge = badgeEmojiMxcUrl,
                statusEmoji = statusEmojiMxcUrl,
                background = profileBackgroundUrl,
            )
        }

        fun handleEvent(event: ProfileCustomizationEvent) {
            when (event) {
                ProfileCustomizationEvent.Save -> {
                    saveChanges(
                        scope = localCoroutineScope,
                        color = profileColorHex,
                        badgeEmojiMxcUrl = badgeEmojiMxcUrl,
                        statusEmojiMxcUrl = statusEmojiMxcUrl,
                        profileBackgroundUrl = profileBackgroundUrl,
                        loadedSetkaProfile = loadedSetkaProfile,
                        action = saveAction,
                    )
                }
                ProfileCustomizationEvent.PickProfileBackground -> {
                    // The picker is launched only for active subscribers, so the event does
                    // nothing while the subscription fetch is pending or has failed.
                    if (isSetkaPlusActive) {
                        backgroundImagePicker.launch()
                    }
                }
                ProfileCustomizationEvent.RemoveProfileBackground -> {
                    profileBackgroundUrl = null
                }
                is ProfileCustomizationEvent.UpdateProfileColorHex -> {
                    profileColorHex = event.color
                }
                is ProfileCustomizationEvent.SetBadgeEmoji -> {
                    badgeEmojiMxcUrl = event.mxcUrl
                }
                is ProfileCustomizationEvent.SetStatusEmoji -> {
                    statusEmojiMxcUrl = event.mxcUrl
                }
                // Exit while the confirmation dialog is showing acts as "leave anyway": the state
                // is reset and the screen closes.
                ProfileCustomizationEvent.Exit -> when (saveAction.value) {
                    is AsyncAction.Confirming -> {
                        saveAction.value = AsyncAction.Uninitialized
                        navigator.close()
                    }
                    AsyncAction.Loading -> navigator.close()
                    is AsyncAction.Failure,
                    is AsyncAction.Success,
                    -> Unit
                    // With no pending action, unsaved edits raise the confirmation dialog instead
                    // of closing.
                    AsyncAction.Uninitialized -> {
                        if (hasChanged) {
                            saveAction.value = AsyncAction.ConfirmingCancellation
                        } else {
                            navigator.close()
                        }
                    }
                }
                // Clears the dialog state before closing, so the screen is not left showing a
                // confirmation.
                ProfileCustomizationEvent.DiscardChanges -> {
                    saveAction.value = AsyncAction.Uninitialized
                    navigator.close()
                }
                ProfileCustomizationEvent.CloseDialog -> {
                    saveAction.value = AsyncAction.Uninitialized
                }
            }
        }

        // Saving is blocked while a save is in flight, and also when nothing differs from the
        // loaded profile.
        val canSave = hasChanged && saveAction.value !is AsyncAction.Loading

        // eventSink is a local function reference that captures this composition's state
        // delegates, so it is re-created on every recomposition.
        return ProfileCustomizationState(
            profileColorHex = profileColorHex,
            badgeEmojiMxcUrl = badgeEmojiMxcUrl,
            statusEmojiMxcUrl = statusEmojiMxcUrl,
            profileBackgroundUrl = profileBackgroundUrl,
            isSetkaPlusActive = isSetkaPlusActive,
            badgeEmojiPacks = badgeEmojiPacks,
            saveButtonEnabled = canSave,
            saveAction = saveAction.value,
            eventSink = ::handleEvent,
        )
    }

    /**
     * Launches the save and wraps it with runCatchingUpdatingState so the passed state goes
     * through Loading to Success or Failure. Any thrown error, including a failed upload or a
     * failed PUT, ends up as Failure.
     */
    private fun saveChanges(
        scope: CoroutineScope,
        color: String,
        badgeEmojiMxcUrl: String?,
        statusEmojiMxcUrl: String?,
        profileBackgroundUrl: String?,
        loadedSetkaProfile: JSONObject?,
        action: MutableState<AsyncAction<Unit>>,
    ) = scope.launch {
        // Upload must finish first because the resulting MXC URL, not the local URI, is what gets
        // diffed and sent as the background.
        suspend {
            val uploadedBackgroundMxc = uploadProfileBackgroundIfNeeded(
                profileBackgroundUrl = profileBackgroundUrl,
            ).getOrElse {
                Timber.e(it, "Unable to upload profile background")
                throw it
            }

            // A null result means there was nothing to send or no baseline profile; that still
            // ends as Success.
            updateSetkaProfileIfNeeded(
                loaded = loadedSetkaProfile,
                color = color,
                badgeEmojiMxcUrl = badgeEmojiMxcUrl,
                statusEmojiMxcUrl = statusEmojiMxcUrl,
                backgroundMxcUrl = uploadedBackgroundMxc,
            )?.getOrElse {
                Timber.e(it, "Unable to update setka profile")
                throw it
            }
            // Makes the suspend lambda's result Unit, matching AsyncAction<Unit>.
            Unit
        }.runCatchingUpdatingState(action)
    }

    /**
     * Returns success(null) for no background, passes existing MXC URLs through unchanged, and
     * otherwise preprocesses the local image and uploads its bytes, returning the new MXC URL.
     */
    internal suspend fun uploadProfileBackgroundIfNeeded(profileBackgroundUrl: String?): Result<String?> {
        // Both null and blank are treated as "no background", which the diff later maps to an
        // empty string.
        val rawUri = profileBackgroundUrl?.takeIf { it.isNotBlank() } ?: return Result.success(null)

        if (rawUri.startsWith("mxc://")) {
            // Already an MXC URL; no need to re-upload.
            return Result.success(rawUri)
        }

        // Cancellation is rethrown, any other exception becomes a failure.
        val result: Result<String> = try {
            // The image is preprocessed with the current optimization config, keeping the original
            // file, and the processed file's bytes are read fully into memory before upload.
            val uri = rawUri.toUri()
            val mimeType = "image/jpeg"
            val config = mediaOptimizationConfigProvider.get()
            val file = mediaPreProcessor.process(uri, mimeType, deleteOriginal = false, config).getOrThrow()
            val bytes = file.file.readBytes()
            val mxcUri = matrixClient.uploadMedia(mimeType, bytes).getOrThrow()
            Result.success(mxcUri)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        // Failures are logged here, and saveChanges logs them again before rethrowing.
        return result.onFailure {
            Timber.e(it, "Unable to upload profile background")
        }
    }

    /**
     * Builds a partial JSON body containing only the fields that differ from the loaded profile
     * and PUTs it. It returns null when there is no baseline or no difference, so no request is
     * made, and otherwise returns the request result with its payload dropped.
     */
    internal suspend fun updateSetkaProfileIfNeeded(
        loaded: JSONObject?,
        color: String,
        badgeEmojiMxcUrl: String?,
        statusEmojiMxcUrl: String?,
        backgroundMxcUrl: String?,
    ): Result<Unit>? {
        val loadedObj = loaded ?: return null

        val loadedColor = loadedObj.optString("color", "")
        val loadedBadge = loadedObj.optString("badge_emoji_mxc", "").ifBlank { null }
        val loadedStatusEmoji = loadedObj.optString("status_emoji_mxc", "").ifBlank { null }
        val loadedBackground = loadedObj.optString("background_mxc", "").ifBlank { null }

        // Cleared values become empty strings, so removing a field sends it as "" rather than
        // omitting it.
        val normalizedColor = color.trim()
        val normalizedBadge = badgeEmojiMxcUrl?.trim().orEmpty()
        val normalizedStatusEmoji = statusEmojiMxcUrl?.trim().orEmpty()
        val normalizedBackground = backgroundMxcUrl?.trim().orEmpty()

        val updates = JSONObject()
        var hasUpdates = false

        // Example: loaded " #A1B2C3" and edited "#A1B2C3 " both trim to "#A1B2C3", so color is not
        // sent. The comparison is case-sensitive, so "#a1b2c3" would be sent.
        if (loadedColor.trim() != normalizedColor) {
            updates.put("color", normalizedColor)
            hasUpdates = true
        }
        if ((loadedBadge?.trim() ?: "") != normalizedBadge) {
            updates.put("badge_emoji_mxc", normalizedBadge)
            hasUpdates = true
        }
        if ((loadedStatusEmoji?.trim() ?: "") != normalizedStatusEmoji) {
            updates.put("status_emoji_mxc", normalizedStatusEmoji)
            hasUpdates = true
        }
        if ((loadedBackground?.trim() ?: "") != normalizedBackground) {
            updates.put("background_mxc", normalizedBackground)
            hasUpdates = true
        }

        if (!hasUpdates) return null

        val userId = Uri.encode(matrixUser.userId.value)
        val path = "/_matrix/client/v3/user/$userId/setka_profile"

        // The user ID is URI-encoded because Matrix IDs contain characters such as "@" and ":".
        return matrixClient.executeAuthenticatedRequest(
            method = "PUT",
            path = path,
            body = updates.toString().encodeToByteArray(),
        ).map { }
    }

    /**
     * Uses the same trim and blank-equals-null rules as updateSetkaProfileIfNeeded, so the enabled
     * save button and the actual PUT body agree, except for a local background URI, which is
     * compared before it is uploaded.
     */
    private fun hasCustomizationChanged(
        loaded: JSONObject?,
        color: String,
        badge: String?,
        statusEmoji: String?,
        background: String?,
    ): Boolean {
        // Without a loaded baseline, nothing counts as changed.
        val obj = loaded ?: return false

        val loadedColor = obj.optString("color", "")
        val loadedBadge = obj.optString("badge_emoji_mxc", "").ifBlank { null }
        val loadedStatusEmoji = obj.optString("status_emoji_mxc", "").ifBlank { null }
        val loadedBackground = obj.optString("background_mxc", "").ifBlank { null }

        return loadedColor.trim() != color.trim() ||
            (loadedBadge?.trim() ?: "") != (badge?.trim() ?: "") ||
            (loadedStatusEmoji?.trim() ?: "") != (statusEmoji?.trim() ?: "") ||
            (loadedBackground?.trim() ?: "") != (background?.trim() ?: "")
    }

    /**
     * Turns the sticker-pack response into emoji packs only. Entries that are malformed are
     * skipped instead of failing the whole parse.
     */
    private fun parseEmojiPacksFromStickerPacksResponse(root: JSONObject): ImmutableList<SetkaEmojiPack> {
        // Accepts either "packs" or "sticker_packs" as the array key; if both are missing, the
        // result is an empty list.
        val packsArray = root.optJSONArray("packs")
            ?: root.optJSONArray("sticker_packs")
            ?: JSONArray()

        val packs = mutableListOf<SetkaEmojiPack>()
        for (packIndex in 0 until packsArray.length()) {
            val pack = packsArray.optJSONObject(packIndex) ?: continue
            val kind = pack.optString("kind")
            // Packs without an id are dropped, and a blank name falls back to the id.
            val id = pack.optString("id").takeIf { it.isNotBlank() } ?: continue
            val name = pack.optString("name").takeIf { it.isNotBlank() } ?: id
            val stickersArray = pack.optJSONArray("stickers") ?: JSONArray()
            val stickers = mutableListOf<SetkaEmojiSticker>()

            for (stickerIndex in 0 until stickersArray.length()) {
                val sticker = stickersArray.optJSONObject(stickerIndex) ?: continue
                // Accepts the snake_case or camelCase URL key; stickers with neither are skipped.
                val mxcUrl = sticker.optString("mxc_url").takeIf { it.isNotBlank() }
                    ?: sticker.optString("mxcUrl").takeIf { it.isNotBlank() }
                    ?: continue

                // A missing id falls back to the MXC URL, so ids stay non-blank.
                val stickerId = sticker.optString("id").takeIf { it.isNotBlank() } ?: mxcUrl
                val stickerName = sticker.optString("name").takeIf { it.isNotBlank() }
                stickers.add(
                    SetkaEmojiSticker(
                        id = stickerId,
                        name = stickerName,
                        mxcUrl = mxcUrl,
                    )
                )
            }

            // A pack counts as emoji if its kind is "emoji" (case-insensitive) or if any sticker
            // name is wrapped in colons, such as ":smile:". Other packs are discarded.
            val isEmojiPack = kind.lowercase() == "emoji" || stickers.any { sticker ->
                val normalized = sticker.name.orEmpty()
                normalized.startsWith(":") && normalized.endsWith(":")
            }
            if (isEmojiPack) {
                // The icon is taken from either icon key, falling back to the first sticker's URL;
                // it stays null only for a pack with no stickers and no icon.
                val iconMxcUrl = pack.optString("icon_mxc").takeIf { it.isNotBlank() }
                    ?: pack.optString("iconMxcUrl").takeIf { it.isNotBlank() }
                    ?: stickers.firstOrNull()?.mxcUrl
                packs.add(
                    SetkaEmojiPack(
                        id = id,
                        name = name,
                        iconMxcUrl = iconMxcUrl,
                        stickers = stickers.toImmutableList(),
                    )
                )
            }
        }

        // Keeps the response order, excluding the packs that were skipped or discarded above.
        return packs.toImmutableList()
    }
}
