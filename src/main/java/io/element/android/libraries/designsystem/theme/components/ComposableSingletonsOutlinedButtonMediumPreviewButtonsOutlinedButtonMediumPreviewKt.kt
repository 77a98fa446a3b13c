package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * Keeping it in an object means this lambda is created once and shared.
 */
internal object ComposableSingletonsOutlinedButtonMediumPreviewButtonsOutlinedButtonMediumPreviewKt {
    // Shared composable lambda rendering the medium outlined button preview.
    val outlinedButtonMediumPreview: @Composable () -> Unit = {
        OutlinedButtonMediumPreview()
    }
}
