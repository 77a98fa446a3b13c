package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.permissions.api.PermissionsState

/**
 * Once the camera permission is granted, launches the camera picker matching the pending event and clears it.
 */
internal fun launchCameraAttachment(
    cameraPermissionState: PermissionsState,
    presenter: MessageComposerPresenter,
    cameraPhotoPicker: PickerLauncher<Uri, Boolean>,
    cameraVideoPicker: PickerLauncher<Uri, Boolean>,
) {
    // Without the permission the pending event is left in place, so a later call after the grant
    // can still launch it.
    if (!cameraPermissionState.permissionGranted) return
    when (presenter.pendingEvent) {
        is MessageComposerEvent.PickAttachmentSource.PhotoFromCamera -> cameraPhotoPicker.launch()
        is MessageComposerEvent.PickAttachmentSource.VideoFromCamera -> cameraVideoPicker.launch()
        else -> Unit
    }
    // Cleared even when the event was not a camera one, so a stale event cannot launch a picker on
    // a later grant.
    presenter.pendingEvent = null
}
