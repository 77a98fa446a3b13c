/*
 * Keeps one composable lambda, built on first access and reused on each read, that draws
 * PinIconPreview.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

internal object PinIconPreviewNight1Singletons {

    val pinIconPreviewNight: @Composable () -> Unit = @Composable {
        PinIconPreview()
    }
}
