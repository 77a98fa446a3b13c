/*
 * Registers ListItemSingleLineTrailingSwitchPreview as the Showkase entry "List item (1 line) -
 * Trailing Switch" in the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Opening the entry runs the preview through the component lambda. The key combines the package,
 * the preview name and a squeezed group and title.
 */
public val ListItemSingleLineTrailingSwitchPreviewListitemsListitem1lineTrailingSwitch:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineTrailingSwitchPreview_null_Listitems_Listitem(1line)-TrailingSwitch_0_null",
  componentName = "List item (1 line) - Trailing Switch",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineTrailingSwitchPreview() },
)
