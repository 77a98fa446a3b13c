/*
 * Adds ListItemSingleLineTrailingRadioButtonPreview to the Showkase browser as "List item (1 line)
 * - Trailing RadioButton" under the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The browser renders the entry by calling the preview in the lambda. isDefaultStyle false lists
 * it as a variant, and the key packs the package, the function and the title.
 */
public val ListItemSingleLineTrailingRadioButtonPreviewListitemsListitem1lineTrailingRadioButton:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineTrailingRadioButtonPreview_null_Listitems_Listitem(1line)-TrailingRadioButton_0_null",
  componentName = "List item (1 line) - Trailing RadioButton",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineTrailingRadioButtonPreview() },
)
