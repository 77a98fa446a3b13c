/*
 * Holds a single composable lambda, created on first access to the object, that calls
 * VerticalRulerPreview.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$VerticalRulerPreviewDefaultGroupVerticalRulerPreviewNight1Kt` {
    internal val verticalRulerPreviewNight: @Composable () -> Unit = {
        VerticalRulerPreview()
    }
}
