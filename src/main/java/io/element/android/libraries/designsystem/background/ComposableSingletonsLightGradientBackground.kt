package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Shows the light gradient background with all its default values.
internal val lightGradientBackgroundContent: @Composable() () -> Unit = { LightGradientBackground() }
