package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * The object's val is initialized once, so every reference gets the same lambda instance.
 */
internal object ComposableSingletonsOutlinedButtonMediumLowPaddingPreviewButtonsOutlinedButtonMediumLowPaddingPreviewKt {
    // Shared composable lambda rendering the medium low-padding outlined button preview.
    val outlinedButtonMediumLowPaddingPreview: @Composable () -> Unit = {
        OutlinedButtonMediumLowPaddingPreview()
    }
}
