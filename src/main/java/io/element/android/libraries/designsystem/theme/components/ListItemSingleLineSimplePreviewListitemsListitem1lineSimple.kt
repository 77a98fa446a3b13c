/*
 * Registers ListItemSingleLineSimplePreview as the Showkase entry "List item (1 line) - Simple" in
 * the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The browser calls the preview through this lambda. The key packs the package, the function name
 * and a squeezed title, and the entry is not marked as the default style.
 */
public val ListItemSingleLineSimplePreviewListitemsListitem1lineSimple:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineSimplePreview_null_Listitems_Listitem(1line)-Simple_0_null",
  componentName = "List item (1 line) - Simple",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineSimplePreview() },
)
