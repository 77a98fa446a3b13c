/*
 * Registers the night variant of the onboarding page preview as a Showkase browser entry in the
 * default group.
 */
package io.element.android.libraries.designsystem.atomic.pages

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Only the key and display name differ from the day entry; isDefaultStyle stays false.
 */
val OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1 = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.atomic.pages_OnBoardingPagePreview_null_DefaultGroup_OnBoardingPagePreview-Night_1_null",
  group = "Default Group",
  componentName = "OnBoardingPagePreview - Night",
  componentKDoc = "",
  isDefaultStyle = false,
  component = `ComposableSingletons$OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1Kt`.onBoardingPagePreviewNight,
)
