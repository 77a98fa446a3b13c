/*
 * Holds one stored composable lambda that draws HorizontalRuler with default arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$HorizontalRulerKt` {
    internal val horizontalRuler: @Composable () -> Unit = {
        HorizontalRuler()
    }
}
