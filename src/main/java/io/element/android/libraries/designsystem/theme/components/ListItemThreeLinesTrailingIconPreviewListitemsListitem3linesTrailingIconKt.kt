/*
 * Registers the three-line list item with a trailing icon as a Showkase browser entry under "List
 * items". When the browser displays it, the component lambda calls
 * ListItemThreeLinesTrailingIconPreview, and isDefaultStyle marks it as a non-default style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesTrailingIconPreviewListitemsListitem3linesTrailingIcon:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesTrailingIconPreview_null_Listitems_Listitem(3lines)-TrailingIcon_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Trailing Icon",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesTrailingIconPreview()
    },
    isDefaultStyle = false
)
