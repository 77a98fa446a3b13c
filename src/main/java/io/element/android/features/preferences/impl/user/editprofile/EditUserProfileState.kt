/*
 * Defines the immutable snapshot that the profile editor renders, the events it sends back, the
 * navigation it may request, and the preview data. Edits go out only through eventSink and come
 * back as a new state.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.Manifest
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.permissions.api.PermissionsState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * saveButtonEnabled arrives already computed by the presenter, from unsaved changes and a save not
 * in progress, so the view does not repeat the check.
 */
data class EditUserProfileState(
    val displayName: String,
    val userId: String,
    val userAvatarUrl: String?,
    val bio: String,
    val emailAddress: String?,
    val phoneNumber: String?,
    val hasVerifiedEmail: Boolean,
    val profileColorHex: String,
    val profileBackgroundUrl: String?,
    val isSetkaPlusActive: Boolean,
    val avatarActions: ImmutableList<AvatarAction>,
    val saveAction: AsyncAction<Unit>,
    val saveButtonEnabled: Boolean,
    val cameraPermissionState: PermissionsState,
    val eventSink: (EditUserProfileEvent) -> Unit,
)

/**
 * Exit asks before leaving when there are unsaved changes, while DiscardChanges leaves without
 * asking, and CloseDialog resets saveAction to dismiss a prompt or an error.
 */
sealed interface EditUserProfileEvent {
    data object Exit : EditUserProfileEvent
    data object Save : EditUserProfileEvent
    data object DiscardChanges : EditUserProfileEvent
    data object CloseDialog : EditUserProfileEvent
    data object OpenChangeEmail : EditUserProfileEvent
    data object OpenChangePhone : EditUserProfileEvent
    data object OpenProfileCustomization : EditUserProfileEvent
    data object SignOut : EditUserProfileEvent
    data class HandleAvatarAction(val action: AvatarAction) : EditUserProfileEvent
    data class UpdateDisplayName(val name: String) : EditUserProfileEvent
    data class UpdateBio(val bio: String) : EditUserProfileEvent
    data object PickProfileBackground : EditUserProfileEvent
    data object RemoveProfileBackground : EditUserProfileEvent
}

/** Where the profile screen leads. */
interface EditUserProfileNavigator {
    fun openChangeEmail()
    fun openChangePhone()
    fun openProfileCustomization()
    fun close()
}

/**
 * Supplies two previews: an empty profile, and one with a bio, an e-mail and Setka Plus active.
 */
open class EditUserProfileStateProvider : PreviewParameterProvider<EditUserProfileState> {
    override val values = sequenceOf(
        anEditUserProfileState(),
        anEditUserProfileState(bio = "Hello", emailAddress = "alice@example.org", isSetkaPlusActive = true),
    )
}

/**
 * Only the bio, the e-mail and the Setka Plus flag vary. hasVerifiedEmail follows whether an
 * e-mail is given, Save stays disabled, and the no-op sinks make taps do nothing.
 */
fun anEditUserProfileState(
    bio: String = "",
    emailAddress: String? = null,
    isSetkaPlusActive: Boolean = false,
) = EditUserProfileState(
    displayName = "Alice",
    userId = "@alice:example.org",
    userAvatarUrl = null,
    bio = bio,
    emailAddress = emailAddress,
    phoneNumber = null,
    hasVerifiedEmail = emailAddress != null,
    profileColorHex = "",
    profileBackgroundUrl = null,
    isSetkaPlusActive = isSetkaPlusActive,
    avatarActions = persistentListOf(AvatarAction.TakePhoto, AvatarAction.ChoosePhoto),
    saveAction = AsyncAction.Uninitialized,
    saveButtonEnabled = false,
    cameraPermissionState = PermissionsState(Manifest.permission.CAMERA, permissionGranted = false, permissionAlreadyAsked = false, eventSink = {}),
    eventSink = {},
)
