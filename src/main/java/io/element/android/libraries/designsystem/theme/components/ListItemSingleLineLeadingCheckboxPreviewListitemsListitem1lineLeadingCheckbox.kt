/*
 * Registers ListItemSingleLineLeadingCheckboxPreview as the Showkase entry "List item (1 line) -
 * Leading Checkbox" within the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * Setting isDefaultStyle to false marks this entry as a variant rather than the default style. The
 * lambda invokes the preview each time it is shown.
 */
public val ListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineLeadingCheckboxPreview_null_Listitems_Listitem(1line)-LeadingCheckbox_0_null",
  componentName = "List item (1 line) - Leading Checkbox",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineLeadingCheckboxPreview() },
)
