/*
 * Exposes the two-line trailing radio button error preview twice: as a plain composable lambda,
 * and as a Showkase browser entry that calls the same preview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

internal val listItemTwoLinesTrailingRadioButtonErrorPreviewLambda: @Composable () -> Unit = { ListItemTwoLinesTrailingRadioButtonErrorPreview() }

/**
 * The browser lists this entry under the List items group with the readable componentName. Its
 * KDoc is empty, styleName is null and isDefaultStyle is false, so the entry has no style variant.
 */
val ListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonError: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
      componentKey = "io.element.android.libraries.designsystem.theme.components_ListItemTwoLinesTrailingRadioButtonErrorPreview_null_Listitems_Listitem(2lines)-TrailingRadioButton-Error_0_null",
      group = "List items",
      componentName = "List item (2 lines) - Trailing RadioButton - Error",
      componentKDoc = "",
      component = @Composable { ListItemTwoLinesTrailingRadioButtonErrorPreview() },
      styleName = null,
      isDefaultStyle = false,
    )
