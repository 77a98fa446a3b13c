@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the dialog with destructive button preview.
internal val dialogWithDestructiveButtonPreviewComponent: @Composable () -> Unit = {
    DialogWithDestructiveButtonPreview()
}
