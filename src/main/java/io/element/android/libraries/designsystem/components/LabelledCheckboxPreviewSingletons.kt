package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

/**
 * Built once on first access; each read of labelledCheckboxPreview returns the same instance.
 */
internal object LabelledCheckboxPreviewSingletons {

    val labelledCheckboxPreview: @Composable () -> Unit = @Composable {
        LabelledCheckboxPreview()
    }
}
