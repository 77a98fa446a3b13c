/*
 * Describes a Showkase browser entry for the three-line list item with a leading checkbox, grouped
 * under "List items". Showing the entry invokes ListItemThreeLinesLeadingCheckboxPreview through
 * the component lambda, and isDefaultStyle stays false.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesLeadingCheckboxPreviewListitemsListitem3linesLeadingCheckbox:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesLeadingCheckboxPreview_null_Listitems_Listitem(3lines)-LeadingCheckbox_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Leading Checkbox",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesLeadingCheckboxPreview()
    },
    isDefaultStyle = false
)
