package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * One shared lambda instance; reading it never builds a new lambda.
 */
internal object ComposableSingletonsOutlinedButtonSmallPreviewButtonsOutlinedButtonSmallPreviewKt {
    // Shared composable lambda rendering the small outlined button preview.
    val outlinedButtonSmallPreview: @Composable () -> Unit = {
        OutlinedButtonSmallPreview()
    }
}
