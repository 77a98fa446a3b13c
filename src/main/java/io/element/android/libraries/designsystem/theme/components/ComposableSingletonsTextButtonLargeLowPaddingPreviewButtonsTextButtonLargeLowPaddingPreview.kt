/*
 * Holds one object-level composable lambda calling TextButtonLargeLowPaddingPreview with no
 * arguments; it is built once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonLargeLowPaddingPreviewButtonsTextButtonLargeLowPaddingPreviewKt {
    val textButtonLargeLowPaddingPreview: @Composable () -> Unit =
        @Composable {
            TextButtonLargeLowPaddingPreview()
        }
}
