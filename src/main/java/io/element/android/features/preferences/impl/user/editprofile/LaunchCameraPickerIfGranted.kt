/*
 * Opens the camera picker only when the camera permission is granted and the presenter still has a
 * pending permission request.
 */
package io.element.android.features.preferences.impl.user.editprofile

import android.net.Uri
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.permissions.api.PermissionsState

internal fun launchCameraPickerIfGranted(
    cameraPermissionState: PermissionsState,
    presenter: EditUserProfilePresenter,
    cameraPhotoPicker: PickerLauncher<Uri, Boolean>,
) {
    val shouldLaunchCamera = cameraPermissionState.permissionGranted && presenter.pendingPermissionRequest
    if (shouldLaunchCamera) {
        // The flag is cleared before launching, so later calls do not open the camera again.
        presenter.pendingPermissionRequest = false
        cameraPhotoPicker.launch()
    }
}
