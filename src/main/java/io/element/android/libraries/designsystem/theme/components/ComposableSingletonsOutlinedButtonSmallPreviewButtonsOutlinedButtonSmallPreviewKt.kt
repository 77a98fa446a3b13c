package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * One shared lambda instance; reading it never builds a new lambda.
 */
internal object ComposableSingletonsOutlinedButtonSmallPreviewButtonsOutlinedButtonSmallPreviewKt {
    // Shared composable lambda rendering the small outlined button preview.
    val lambda1422333600: @Composable () -> Unit = {
        OutlinedButtonSmallPreview()
    }
}
