/*
 * Wraps BackgroundVerticalGradientDisabledPreview in a composable lambda, with the same body as
 * the day variant.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal val backgroundVerticalGradientDisabledPreviewNight1: @Composable () -> Unit
    @Composable get() = @Composable {
        BackgroundVerticalGradientDisabledPreview()
    }
