/*
 * Makes the plain three-line list item preview browsable in Showkase under the "List items" group.
 * Its component lambda calls ListItemThreeLinesSimplePreview, the KDoc text is empty, and
 * isDefaultStyle is false.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesSimplePreviewListitemsListitem3linesSimple: ShowkaseBrowserComponent
    = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesSimplePreview_null_Listitems_Listitem(3lines)-Simple_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Simple",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesSimplePreview()
    },
    isDefaultStyle = false
)
