/*
 * Keeps one composable lambda, built once, that renders VerticalRulerPreview with no arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$VerticalRulerPreviewDefaultGroupVerticalRulerPreviewDayKt` {
    internal val verticalRulerPreviewDay: @Composable () -> Unit = {
        VerticalRulerPreview()
    }
}
