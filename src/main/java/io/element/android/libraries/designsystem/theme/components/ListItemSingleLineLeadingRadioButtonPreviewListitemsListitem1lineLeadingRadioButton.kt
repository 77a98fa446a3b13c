/*
 * Registers ListItemSingleLineLeadingRadioButtonPreview in the Showkase browser as "List item (1
 * line) - Leading RadioButton" in the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The lambda draws the preview on demand. isDefaultStyle false keeps it as a variant, and the key
 * embeds the package, the function name and a squeezed title.
 */
public val ListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineLeadingRadioButtonPreview_null_Listitems_Listitem(1line)-LeadingRadioButton_0_null",
  componentName = "List item (1 line) - Leading RadioButton",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineLeadingRadioButtonPreview() },
)
