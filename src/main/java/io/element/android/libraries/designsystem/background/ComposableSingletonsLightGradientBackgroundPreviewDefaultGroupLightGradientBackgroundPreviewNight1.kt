package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Content of the night variant of the light gradient background preview.
internal val lightGradientBackgroundPreviewNightContent: @Composable() () -> Unit = { LightGradientBackgroundPreview() }
