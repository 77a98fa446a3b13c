/*
 * Holds one object-level composable lambda calling TextButtonLargePreview with no arguments, built
 * once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonLargePreviewButtonsTextButtonLargePreviewKt {
    val textButtonLargePreview: @Composable () -> Unit =
        @Composable {
            TextButtonLargePreview()
        }
}
