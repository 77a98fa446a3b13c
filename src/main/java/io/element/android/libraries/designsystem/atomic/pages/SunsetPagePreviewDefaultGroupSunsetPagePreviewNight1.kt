/*
 * Registers the night variant of the sunset page preview as a Showkase browser entry in the
 * default group.
 */
package io.element.android.libraries.designsystem.atomic.pages

import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Only the key and display name differ from the sunset day entry; the kdoc is left empty.
 */
val SunsetPagePreviewDefaultGroupSunsetPagePreviewNight1 = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.atomic.pages_SunsetPagePreview_null_DefaultGroup_SunsetPagePreview-Night_1_null",
  group = "Default Group",
  componentName = "SunsetPagePreview - Night",
  componentKDoc = "",
  isDefaultStyle = false,
  component = `ComposableSingletons$SunsetPagePreviewDefaultGroupSunsetPagePreviewNight1Kt`.sunsetPagePreviewNight,
)
