/*
 * Registers the three-line list item preview with both icons as a Showkase browser entry in the
 * "List items" group, under its display name. The component lambda renders
 * ListItemThreeLinesBothIconsPreview, and the entry is not marked as a default style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesBothIconsPreviewListitemsListitem3linesBothIcons:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesBothIconsPreview_null_Listitems_Listitem(3lines)-BothIcons_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Both Icons",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesBothIconsPreview()
    },
    isDefaultStyle = false
)
