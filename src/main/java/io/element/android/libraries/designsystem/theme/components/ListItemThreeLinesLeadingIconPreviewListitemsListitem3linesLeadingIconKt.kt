/*
 * Exposes the three-line list item with a leading icon to the Showkase browser, grouped under
 * "List items" with a readable component name. The component lambda calls
 * ListItemThreeLinesLeadingIconPreview, and the entry is not a default style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesLeadingIconPreviewListitemsListitem3linesLeadingIcon:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesLeadingIconPreview_null_Listitems_Listitem(3lines)-LeadingIcon_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Leading Icon",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesLeadingIconPreview()
    },
    isDefaultStyle = false
)
