/*
 * Publishes the three-line list item with a trailing radio button as a Showkase browser component
 * in the "List items" group, under its display name. The entry's lambda renders
 * ListItemThreeLinesTrailingRadioButtonPreview, its KDoc is empty, and isDefaultStyle is false.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

public val ListItemThreeLinesTrailingRadioButtonPreviewListitemsListitem3linesTrailingRadioButton:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey =
        "io.element.android.libraries.designsystem.theme.components_ListItemThreeLinesTrailingRadioButtonPreview_null_Listitems_Listitem(3lines)-TrailingRadioButton_0_null",
    group = "List items",
    componentName = "List item (3 lines) - Trailing RadioButton",
    componentKDoc = "",
    component = @Composable() {
        ListItemThreeLinesTrailingRadioButtonPreview()
    },
    isDefaultStyle = false
)
