/*
 * Keeps one composable lambda, built once with the object, that renders HorizontalRulerPreview
 * without arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$HorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewDayKt` {
    internal val horizontalRulerPreviewDay: @Composable () -> Unit = {
        HorizontalRulerPreview()
    }
}
