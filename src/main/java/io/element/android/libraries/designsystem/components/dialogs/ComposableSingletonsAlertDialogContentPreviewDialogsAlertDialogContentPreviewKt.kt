/*
 * Keeps one shared composable lambda, built once with the object, that renders
 * AlertDialogContentPreview with no arguments.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AlertDialogContentPreviewDialogsAlertDialogContentPreviewKt` {
    internal val alertDialogContentPreview: @Composable () -> Unit = {
        AlertDialogContentPreview()
        Unit
    }
}
