/*
 * Keeps an editable copy of the user's profile and writes it back through authenticated Matrix
 * requests. present() mirrors the current profile into local Compose state, fetches the Setka
 * profile and the Setka Plus subscription once, and follows the e-mail and phone while the screen
 * is resumed. Pickers and the camera permission feed the avatar and the background. Edits are
 * compared with the loaded values to enable Save, and Exit, DiscardChanges and CloseDialog move
 * saveAction through its confirmation states. updateAvatar, updateBio and updateProfileBackground
 * perform the network writes, uploading local images first.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.Manifest
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.core.net.toUri
import androidx.lifecycle.compose.LocalLifecycleOwner
import io.element.android.features.preferences.impl.threepid.ThreePidService
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.mediapickers.api.PickerProvider
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.rememberPermissionsState
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The user's own profile: name, avatar, bio, background (Setka Plus), e-mail and phone. */
class EditUserProfilePresenter(
    private val navigator: EditUserProfileNavigator,
    val matrixClient: MatrixClient,
    val threePidService: ThreePidService,
    private val setkaPlusService: SetkaPlusService,
    private val mediaPickerProvider: PickerProvider,
    private val mediaPreProcessor: MediaPreProcessor,
    private val mediaOptimizationConfigProvider: MediaOptimizationConfigProvider,
) : Presenter<EditUserProfileState> {
    /** The camera was asked for before its permission was granted. */
    var pendingPermissionRequest = false

    @Composable
    override fun present(): EditUserProfileState {
        val scope = rememberCoroutineScope()
        val currentUser by matrixClient.userProfile.collectAsState()
        // The field is seeded from the first profile value only, and remember without a key keeps
        // the user's edits even if userProfile emits again.
        var displayName by remember { mutableStateOf(currentUser.displayName.orEmpty()) }
        var avatarUri by remember { mutableStateOf(currentUser.avatarUrl?.toUri()) }
        val loadedSetkaProfile = remember { mutableStateOf<JSONObject?>(null) }
        val loadedSetkaBio = remember { mutableStateOf("") }
        val bio = remember { mutableStateOf("") }
        val profileColorHex = remember { mutableStateOf("") }
        val profileBackgroundUrl = remember { mutableStateOf<String?>(null) }
        val phoneNumber = remember { mutableStateOf<String?>(null) }
        val emailAddress = remember { mutableStateOf<String?>(null) }
        val hasVerifiedEmail = remember { mutableStateOf(false) }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        // A failed request or an unparsable body leaves null, which is then what loadSetkaProfile
        // receives.
        val setkaProfile = produceState<JSONObject?>(null) {
            value = matrixClient.executeAuthenticatedRequest("GET", setkaProfilePath()).mapCatching { JSONObject(it.decodeToString()) }.getOrNull()
        }
        // The value stays false until the subscription has been read, and also on any failure, so
        // the background picker starts closed.
        val isSetkaPlusActive by produceState(false) {
            value = setkaPlusService.getSubscription().getOrNull()?.isActive == true
        }
        // The effect is keyed on the fetched profile, so it runs once with null and again when the
        // GET result arrives.
        LaunchedEffect(setkaProfile.value) {
            loadSetkaProfile(setkaProfile, loadedSetkaProfile, loadedSetkaBio, bio, profileColorHex, profileBackgroundUrl)
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        // The effect is keyed on Unit, so it starts once when the screen enters composition and is
        // not restarted by recompositions.
        LaunchedEffect(Unit) { observeContactInfoWhileResumed(lifecycleOwner, this@EditUserProfilePresenter, phoneNumber, emailAddress, hasVerifiedEmail) }

        // A cancelled pick returns null and leaves the current avatar unchanged.
        val galleryPicker = mediaPickerProvider.registerGalleryImagePicker { uri -> if (uri != null) avatarUri = uri }
        val cameraPhotoPicker = mediaPickerProvider.registerCameraPhotoPicker { uri -> if (uri != null) avatarUri = uri }
        val backgroundPicker = mediaPickerProvider.registerGalleryImagePicker { uri -> if (uri != null) profileBackgroundUrl.value = uri.toString() }
        val cameraPermissionState = rememberPermissionsState(Manifest.permission.CAMERA)
        // The effect re-runs whenever the grant changes, and the presenter is passed along so that
        // its pendingPermissionRequest flag is reachable there.
        LaunchedEffect(cameraPermissionState.permissionGranted) { launchCameraPickerIfGranted(cameraPermissionState, this@EditUserProfilePresenter, cameraPhotoPicker) }

        // For example, a saved name "Bob" and a field holding " Bob " are equal after trimming, so
        // whitespace-only edits keep Save disabled. The avatar check is not trimmed, and removing
        // an avatar turns a non-null URL into null, which counts as a change.
        val hasChanges = displayName.trim() != currentUser.displayName.orEmpty().trim() ||
            avatarUri?.toString() != currentUser.avatarUrl ||
            bio.value.trim() != loadedSetkaBio.value.trim() ||
            hasBackgroundChanged(loadedSetkaProfile.value, profileBackgroundUrl.value)

        // The save runs in the composition's scope, and the saveAction holder is handed over along
        // with every current value.
        fun save() = scope.launch {
            saveChangesWithState(saveAction, displayName, currentUser, avatarUri, loadedSetkaBio.value, bio.value, loadedSetkaProfile.value, profileBackgroundUrl.value)
        }

        return EditUserProfileState(
            displayName = displayName,
            userId = currentUser.userId.value,
            userAvatarUrl = avatarUri?.toString(),
            bio = bio.value,
            emailAddress = emailAddress.value,
            phoneNumber = phoneNumber.value,
            hasVerifiedEmail = hasVerifiedEmail.value,
            profileColorHex = profileColorHex.value,
            profileBackgroundUrl = profileBackgroundUrl.value,
            isSetkaPlusActive = isSetkaPlusActive,
            avatarActions = listOfNotNull(AvatarAction.TakePhoto, AvatarAction.ChoosePhoto, AvatarAction.Remove.takeIf { avatarUri != null }).toImmutableList(),
            saveAction = saveAction.value,
            saveButtonEnabled = hasChanges && !saveAction.value.isLoading(),
            cameraPermissionState = cameraPermissionState,
        ) { event ->
            when (event) {
                EditUserProfileEvent.Save -> save()
                // A second Exit while a confirmation is showing clears that confirmation.
                // Otherwise, unsaved changes raise the cancellation prompt, and a screen with no
                // changes closes at once.
                EditUserProfileEvent.Exit -> when {
                    saveAction.value is AsyncAction.Confirming -> saveAction.value = AsyncAction.Uninitialized
                    hasChanges -> saveAction.value = AsyncAction.ConfirmingCancellation
                    else -> navigator.close()
                }
                EditUserProfileEvent.DiscardChanges -> navigator.close()
                EditUserProfileEvent.CloseDialog -> saveAction.value = AsyncAction.Uninitialized
                EditUserProfileEvent.OpenChangeEmail -> navigator.openChangeEmail()
                EditUserProfileEvent.OpenChangePhone -> navigator.openChangePhone()
                EditUserProfileEvent.OpenProfileCustomization -> navigator.openProfileCustomization()
                // The logout runs in the composition scope, so leaving the screen cancels a logout
                // still in flight.
                EditUserProfileEvent.SignOut -> scope.launch { matrixClient.logout() }
                is EditUserProfileEvent.HandleAvatarAction -> when (event.action) {
                    AvatarAction.ChoosePhoto -> galleryPicker.launch()
                    AvatarAction.Remove -> avatarUri = null
                    // Without the permission, the flag records the camera request before the
                    // system prompt is requested.
                    AvatarAction.TakePhoto -> if (cameraPermissionState.permissionGranted) {
                        cameraPhotoPicker.launch()
                    } else {
                        pendingPermissionRequest = true
                        cameraPermissionState.eventSink(PermissionsEvent.RequestPermissions)
                    }
                }
                is EditUserProfileEvent.UpdateDisplayName -> displayName = event.name
                is EditUserProfileEvent.UpdateBio -> bio.value = event.bio
                // The background is a Setka Plus feature; without it the picker stays closed.
                EditUserProfileEvent.PickProfileBackground -> if (isSetkaPlusActive) backgroundPicker.launch()
                // This clears only the local value. The change is sent on save, where null becomes
                // an empty background_mxc.
                EditUserProfileEvent.RemoveProfileBackground -> profileBackgroundUrl.value = null
            }
        }
    }

    suspend fun updateAvatar(uri: Uri?): Result<Unit> = runCatching {
        val avatarUrl = uri?.let { upload(it) }
        matrixClient.executeAuthenticatedRequest(
            "PUT",
            "/_matrix/client/v3/profile/${Uri.encode(matrixClient.sessionId.value)}/avatar_url",
            JSONObject().put("avatar_url", avatarUrl ?: JSONObject.NULL).toString().encodeToByteArray(),
        ).getOrThrow()
        matrixClient.getUserProfile().getOrThrow()
        Unit
    }

    /**
     * Only the bio key is sent, and it is trimmed, so surrounding spaces never reach the server.
     */
    suspend fun updateBio(bio: String): Result<Unit> = putSetkaProfile(JSONObject().put("bio", bio.trim()))

    fun hasBackgroundChanged(loadedSetkaProfile: JSONObject?, profileBackgroundUrl: String?): Boolean =
        loadedSetkaProfile?.optString("background_mxc", "").orEmpty() != profileBackgroundUrl.orEmpty()

    /** Uploads a newly picked background, then sends its mxc URL ("" removes it). */
    suspend fun updateProfileBackground(loadedSetkaProfile: JSONObject?, profileBackgroundUrl: String?): Result<Unit> = runCatching {
        val mxcUrl = profileBackgroundUrl?.let { if (it.startsWith("mxc://")) it else upload(it.toUri()) }
        putSetkaProfile(JSONObject().put("background_mxc", mxcUrl.orEmpty())).getOrThrow()
    }

    private suspend fun upload(uri: Uri): String {
        // The image is re-encoded as JPEG without deleting the picked file, and its bytes are then
        // uploaded. Either failure throws, and callers inside runCatching turn that into a failed
        // Result.
        val file = mediaPreProcessor.process(uri, "image/jpeg", deleteOriginal = false, mediaOptimizationConfigProvider.get()).getOrThrow()
        return matrixClient.uploadMedia("image/jpeg", file.file.readBytes()).getOrThrow()
    }

    /**
     * The response body is discarded, and only success or failure is kept.
     */
    private suspend fun putSetkaProfile(changes: JSONObject): Result<Unit> =
        matrixClient.executeAuthenticatedRequest("PUT", setkaProfilePath(), changes.toString().encodeToByteArray()).map { }

    private fun setkaProfilePath() = "/_matrix/client/v3/user/${Uri.encode(matrixClient.sessionId.value)}/setka_profile"
}
