package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

internal object ProgressDialogContentPreviewSingletons {

    /**
     * A single instance, built on first access and reused for every read of progressDialogContentPreview.
     */
    val progressDialogContentPreview: @Composable () -> Unit = @Composable {
        ProgressDialogContentPreview()
    }
}
