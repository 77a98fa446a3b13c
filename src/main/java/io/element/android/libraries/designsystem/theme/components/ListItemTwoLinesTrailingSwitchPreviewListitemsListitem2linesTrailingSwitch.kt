/*
 * Registers the two-line list item preview with a trailing switch as one Showkase browser entry,
 * listed in the List items group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The component points at the preview lambda held by its ComposableSingletons object; no style
 * name is set and the entry is not a default style.
 */
val ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitch:
      ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.theme.components_ListItemTwoLinesTrailingSwitchPreview_null_Listitems_Listitem(2lines)-TrailingSwitch_0_null",
  group = "List items",
  componentName = "List item (2 lines) - Trailing Switch",
  componentKDoc = "",
  component = `ComposableSingletons$ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitchKt`.listItemTwoLinesTrailingSwitchPreview,
  styleName = null,
  isDefaultStyle = false,
)
