/*
 * Keeps one shared composable lambda, built once with the object, that renders
 * ConfirmationDialogContentPreview with no arguments.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ConfirmationDialogContentPreviewDialogsConfirmationDialogContentPreviewKt` {
    internal val confirmationDialogContentPreview: @Composable () -> Unit = {
        ConfirmationDialogContentPreview()
        Unit
    }
}
