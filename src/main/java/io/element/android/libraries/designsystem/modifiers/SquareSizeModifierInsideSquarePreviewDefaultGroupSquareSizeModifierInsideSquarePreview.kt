/*
 * Wraps SquareSizeModifierInsideSquarePreview in a composable lambda that calls it when invoked.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal val squareSizeModifierInsideSquarePreview: @Composable () -> Unit
    @Composable get() = @Composable {
        SquareSizeModifierInsideSquarePreview()
    }
