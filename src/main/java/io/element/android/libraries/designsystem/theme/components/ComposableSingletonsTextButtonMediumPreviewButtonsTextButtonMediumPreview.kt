/*
 * Holds one object-level composable lambda calling TextButtonMediumPreview with no arguments,
 * built once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonMediumPreviewButtonsTextButtonMediumPreviewKt {
    val textButtonMediumPreview: @Composable () -> Unit =
        @Composable {
            TextButtonMediumPreview()
        }
}
