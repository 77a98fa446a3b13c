/*
 * Holds one object-level composable lambda calling TextButtonSmallPreview with no arguments, built
 * once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTextButtonSmallPreviewButtonsTextButtonSmallPreviewKt {
    val textButtonSmallPreview: @Composable () -> Unit =
        @Composable {
            TextButtonSmallPreview()
        }
}
