/*
 * Lists the three-line list item with a trailing checkbox in the Showkase browser's "List items"
 * group, keyed by package, preview function and name. The component lambda renders
 * ListItemThreeLinesTrailingCheckBoxPreview, and the entry is not a default style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesTrailingCheckBoxPreviewListitemsListitem3linesTrailingCheckbox:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesTrailingCheckBoxPreview_null_Listitems_Listitem(3lines)-TrailingCheckbox_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Trailing Checkbox",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesTrailingCheckBoxPreview()
    },
    isDefaultStyle = false
)
