/*
 * Registers the three-line list item with a leading switch as a Showkase browser component in the
 * "List items" group. Rendering the entry calls ListItemThreeLinesLeadingSwitchPreview, and the
 * entry is not flagged as a default style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesLeadingSwitchPreviewListitemsListitem3linesLeadingSwitch:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesLeadingSwitchPreview_null_Listitems_Listitem(3lines)-LeadingSwitch_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Leading Switch",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesLeadingSwitchPreview()
    },
    isDefaultStyle = false
)
