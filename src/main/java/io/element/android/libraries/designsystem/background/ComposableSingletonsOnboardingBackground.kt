package io.element.android.libraries.designsystem.background

import androidx.compose.runtime.Composable

// Shows the onboarding background.
internal val onboardingBackgroundContent: @Composable() () -> Unit = { OnboardingBackground() }
