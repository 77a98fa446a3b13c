/*
 * Holds a single composable lambda, created on first access to the object, that calls
 * HorizontalRulerPreview.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$HorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewNight1Kt` {
    internal val horizontalRulerPreviewNight: @Composable () -> Unit = {
        HorizontalRulerPreview()
    }
}
