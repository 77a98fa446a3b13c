@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the large low padding filled button preview.
internal val filledButtonLargeLowPaddingPreviewComponent: @Composable () -> Unit = {
    FilledButtonLargeLowPaddingPreview()
}
