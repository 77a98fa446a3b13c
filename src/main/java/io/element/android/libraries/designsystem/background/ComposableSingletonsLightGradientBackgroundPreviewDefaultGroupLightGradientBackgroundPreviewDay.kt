package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Content of the day variant of the light gradient background preview.
internal val lightGradientBackgroundPreviewDayContent: @Composable() () -> Unit = { LightGradientBackgroundPreview() }
