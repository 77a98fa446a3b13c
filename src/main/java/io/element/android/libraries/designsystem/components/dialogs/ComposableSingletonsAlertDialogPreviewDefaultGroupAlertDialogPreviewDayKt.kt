/*
 * Keeps one shared composable lambda that calls AlertDialogPreview with no arguments, for the
 * day-named entry.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$AlertDialogPreviewDefaultGroupAlertDialogPreviewDayKt` {
    internal val alertDialogPreviewDay: @Composable () -> Unit = {
        AlertDialogPreview()
        Unit
    }
}
