@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the dialog with title, icon and OK button preview.
internal val dialogWithTitleIconAndOkButtonPreviewComponent: @Composable () -> Unit = {
    DialogWithTitleIconAndOkButtonPreview()
}
