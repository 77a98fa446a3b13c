package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

/**
 * Built once on first access; each read of lambda returns the same instance.
 */
internal object LabelledCheckboxPreviewSingletons {

    val lambda: @Composable () -> Unit = @Composable {
        LabelledCheckboxPreview()
    }
}
