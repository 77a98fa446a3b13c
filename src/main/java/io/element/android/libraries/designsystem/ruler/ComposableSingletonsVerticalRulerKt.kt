/*
 * Holds one stored composable lambda that draws VerticalRuler with default arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

object `ComposableSingletons$VerticalRulerKt` {
    internal val verticalRuler: @Composable () -> Unit = {
        VerticalRuler()
    }
}
