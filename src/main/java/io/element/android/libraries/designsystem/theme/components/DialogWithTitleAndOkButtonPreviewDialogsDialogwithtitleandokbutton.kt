@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the dialog with title and OK button preview.
internal val dialogWithTitleAndOkButtonPreviewComponent: @Composable () -> Unit = {
    DialogWithTitleAndOkButtonPreview()
}
