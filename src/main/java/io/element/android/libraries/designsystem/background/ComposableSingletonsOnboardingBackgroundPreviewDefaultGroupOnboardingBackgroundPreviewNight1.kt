package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Content of the night variant of the onboarding background preview.
internal val onboardingBackgroundPreviewNightContent: @Composable() () -> Unit = { OnboardingBackgroundPreview() }
