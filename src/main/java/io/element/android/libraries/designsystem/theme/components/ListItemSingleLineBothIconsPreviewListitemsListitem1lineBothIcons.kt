/*
 * Adds ListItemSingleLineBothIconsPreview to the Showkase browser as "List item (1 line) - Both
 * Icons" in the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The browser draws this entry by running the component lambda. The key packs the package, the
 * preview function and a squeezed title.
 */
public val ListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons: ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineBothIconsPreview_null_Listitems_Listitem(1line)-BothIcons_0_null",
  componentName = "List item (1 line) - Both Icons",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineBothIconsPreview() },
)
