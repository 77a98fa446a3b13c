/*
 * Exposes the default vertical-gradient preview as a composable lambda calling
 * BackgroundVerticalGradientPreview.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal val backgroundVerticalGradientPreviewDay: @Composable () -> Unit
    @Composable get() = @Composable {
        BackgroundVerticalGradientPreview()
    }
