package io.element.android.libraries.matrix.ui.components

import androidx.compose.runtime.Composable

// Shared composable lambda used by the MatrixUserHeaderPlaceholder preview.
internal object `ComposableSingletons$MatrixUserHeaderPlaceholderKt` {
    /**
     * Takes no arguments, so the placeholder uses its defaults.
     */
    internal val matrixUserHeaderPlaceholder: @Composable () -> Unit = {
        MatrixUserHeaderPlaceholder()
    }
}
