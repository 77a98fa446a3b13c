/*
 * Adds the three-line list item with a leading radio button to the Showkase browser's "List items"
 * group. The key, name and group identify the entry, and its lambda renders
 * ListItemThreeLinesLeadingRadioButtonPreview with isDefaultStyle set to false.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesLeadingRadioButtonPreviewListitemsListitem3linesLeadingRadioButton:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesLeadingRadioButtonPreview_null_Listitems_Listitem(3lines)-LeadingRadioButton_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Leading RadioButton",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesLeadingRadioButtonPreview()
    },
    isDefaultStyle = false
)
