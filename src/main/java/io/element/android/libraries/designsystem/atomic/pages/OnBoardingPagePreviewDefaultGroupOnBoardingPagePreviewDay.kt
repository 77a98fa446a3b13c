/*
 * Registers the day variant of the onboarding page preview as a Showkase browser entry in the
 * default group.
 */
package io.element.android.libraries.designsystem.atomic.pages

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Key and name set this apart from the night entry; the content is a stored composable lambda.
 */
val OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDay = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.atomic.pages_OnBoardingPagePreview_null_DefaultGroup_OnBoardingPagePreview-Day_0_null",
  group = "Default Group",
  componentName = "OnBoardingPagePreview - Day",
  componentKDoc = "",
  isDefaultStyle = false,
  component = `ComposableSingletons$OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDayKt`.onBoardingPagePreviewDay,
)
