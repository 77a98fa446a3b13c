@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the dialog with third button preview.
internal val dialogWithThirdButtonPreviewComponent: @Composable () -> Unit = {
    DialogWithThirdButtonPreview()
}
