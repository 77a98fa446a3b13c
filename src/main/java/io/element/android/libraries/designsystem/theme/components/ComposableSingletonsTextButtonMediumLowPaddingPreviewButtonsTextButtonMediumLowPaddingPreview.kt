/*
 * Holds one object-level composable lambda calling TextButtonMediumLowPaddingPreview with no
 * arguments; it is built once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreviewKt {
    val textButtonMediumLowPaddingPreview: @Composable () -> Unit =
        @Composable {
            TextButtonMediumLowPaddingPreview()
        }
}
