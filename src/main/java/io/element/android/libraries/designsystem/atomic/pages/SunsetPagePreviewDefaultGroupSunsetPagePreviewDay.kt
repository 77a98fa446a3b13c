/*
 * Registers the day variant of the sunset page preview as a Showkase browser entry in the default
 * group.
 */
package io.element.android.libraries.designsystem.atomic.pages

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The component is a composable lambda read from a singleton object, not a direct function call.
 */
val SunsetPagePreviewDefaultGroupSunsetPagePreviewDay = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.atomic.pages_SunsetPagePreview_null_DefaultGroup_SunsetPagePreview-Day_0_null",
  group = "Default Group",
  componentName = "SunsetPagePreview - Day",
  componentKDoc = "",
  isDefaultStyle = false,
  component = `ComposableSingletons$SunsetPagePreviewDefaultGroupSunsetPagePreviewDayKt`.sunsetPagePreviewDay,
)
