/*
 * Exposes the disabled vertical-gradient preview as a composable lambda that simply calls
 * BackgroundVerticalGradientDisabledPreview.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.runtime.Composable

internal val backgroundVerticalGradientDisabledPreviewDay: @Composable () -> Unit
    @Composable get() = @Composable {
        BackgroundVerticalGradientDisabledPreview()
    }
