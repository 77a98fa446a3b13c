/*
 * Keeps one shared composable lambda that calls AlertDialogPreview with no arguments, for the
 * night-named entry.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AlertDialogPreviewDefaultGroupAlertDialogPreviewNight1Kt` {
    internal val alertDialogPreviewNight: @Composable () -> Unit = {
        AlertDialogPreview()
        Unit
    }
}
