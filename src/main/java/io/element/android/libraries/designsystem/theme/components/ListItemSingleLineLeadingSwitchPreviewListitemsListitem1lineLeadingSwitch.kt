/*
 * Adds ListItemSingleLineLeadingSwitchPreview to the Showkase browser as "List item (1 line) -
 * Leading Switch" in the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Showing this entry runs the preview through the component lambda. The key is built from the
 * package, the preview function and a compacted group and title.
 */
public val ListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineLeadingSwitchPreview_null_Listitems_Listitem(1line)-LeadingSwitch_0_null",
  componentName = "List item (1 line) - Leading Switch",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineLeadingSwitchPreview() },
)
