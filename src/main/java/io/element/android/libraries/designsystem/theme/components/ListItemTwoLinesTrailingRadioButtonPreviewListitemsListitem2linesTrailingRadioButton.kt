/*
 * Registers the two-line list item preview with a trailing radio button as one Showkase browser
 * entry, shown under the List items group by its display name.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The key joins package, preview function, group and display name; the entry has no style name and
 * is not a default style.
 */
val ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButton:
      ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.theme.components_ListItemTwoLinesTrailingRadioButtonPreview_null_Listitems_Listitem(2lines)-TrailingRadioButton_0_null",
  group = "List items",
  componentName = "List item (2 lines) - Trailing RadioButton",
  componentKDoc = "",
  component = `ComposableSingletons$ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButtonKt`.listItemTwoLinesTrailingRadioButtonPreview,
  styleName = null,
  isDefaultStyle = false,
)
