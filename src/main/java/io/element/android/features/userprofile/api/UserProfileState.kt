/*
 * Holds what the user profile screen renders and the events it sends back. The string fields come
 * straight from the profile and are null when absent. blockState and startDmState carry async
 * results, and confirmationDialog picks which of the two dialogs is open, if any. Every user
 * action goes to eventSink as a UserProfileEvents value.
 */
package io.element.android.features.userprofile.api

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId

/** Another user's profile: the Matrix one, the Setka one (as the user's privacy allows), and what can be done with them. */
data class UserProfileState(
    val userId: UserId,
    val isLoadingProfile: Boolean,
    val displayName: String?,
    val avatarUrl: String?,
    val bio: String?,
    val color: String?,
    val badgeEmoji: String?,
    val statusEmoji: String?,
    val background: String?,
    val email: String?,
    val phone: String?,
    val presenceText: String?,
    val verificationState: UserProfileVerificationState,
    val blockState: AsyncData<Boolean>,
    val startDmState: AsyncAction<RoomId>,
    val confirmationDialog: ConfirmationDialog?,
    val isCurrentUser: Boolean,
    val dmRoomId: RoomId?,
    val canCall: Boolean,
    val message: SnackbarMessage?,
    val eventSink: (UserProfileEvents) -> Unit,
) {
    enum class ConfirmationDialog { Block, Unblock }
}

/**
 * VERIFICATION_VIOLATION is the only state for which the header shows the withdraw-verification
 * text.
 */
enum class UserProfileVerificationState { UNKNOWN, VERIFIED, VERIFICATION_VIOLATION }

sealed interface UserProfileEvents {
    /**
     * The view sends true from the list item and false from the dialog's submit, and UnblockUser
     * follows the same pattern.
     */
    data class BlockUser(val needsConfirmation: Boolean = false) : UserProfileEvents
    data class UnblockUser(val needsConfirmation: Boolean = false) : UserProfileEvents
    data object ClearConfirmationDialog : UserProfileEvents
    data object ClearBlockUserError : UserProfileEvents
    data object WithdrawVerification : UserProfileEvents
    data object StartDM : UserProfileEvents
    data object ClearStartDMState : UserProfileEvents
    /**
     * The header sends the user id here when the id is tapped.
     */
    data class CopyToClipboard(val text: String) : UserProfileEvents
}
