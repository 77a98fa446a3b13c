/*
 * Exposes ListItemSingleLineTrailingCheckBoxPreview in the Showkase browser as "List item (1 line)
 * - Trailing Checkbox" within "List items".
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The displayed name uses "Checkbox" while the function name uses "CheckBox". The lambda renders
 * that preview each time the entry is opened.
 */
public val ListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineTrailingCheckBoxPreview_null_Listitems_Listitem(1line)-TrailingCheckbox_0_null",
  componentName = "List item (1 line) - Trailing Checkbox",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineTrailingCheckBoxPreview() },
)
