@file:Suppress("ktlint:standard:filename")

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

// Composable entry point rendering the circular progress indicator preview.
internal val circularProgressIndicatorPreviewComponent: @Composable () -> Unit = {
    CircularProgressIndicatorPreview()
}
