/*
 * Keeps one shared composable lambda that calls ConfirmationDialogPreview with no arguments, for
 * the day-named entry.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewDayKt` {
    internal val confirmationDialogPreviewDay: @Composable () -> Unit = {
        ConfirmationDialogPreview()
        Unit
    }
}
