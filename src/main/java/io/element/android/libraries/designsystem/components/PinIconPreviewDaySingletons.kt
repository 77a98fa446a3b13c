/*
 * Keeps one composable lambda, built on first access, that draws PinIconPreview.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

internal object PinIconPreviewDaySingletons {

    val pinIconPreviewDay: @Composable () -> Unit = @Composable {
        PinIconPreview()
    }
}
