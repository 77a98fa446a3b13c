package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Content of the day variant of the onboarding background preview.
internal val onboardingBackgroundPreviewDayContent: @Composable() () -> Unit = { OnboardingBackgroundPreview() }
