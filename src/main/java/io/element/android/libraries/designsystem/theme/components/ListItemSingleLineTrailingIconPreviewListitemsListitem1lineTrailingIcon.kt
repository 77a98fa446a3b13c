/*
 * Registers ListItemSingleLineTrailingIconPreview as a Showkase browser entry titled "List item (1
 * line) - Trailing Icon" in the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The component lambda invokes the preview for display. The key embeds the package, the preview
 * function name and a compacted group and title.
 */
public val ListItemSingleLineTrailingIconPreviewListitemsListitem1lineTrailingIcon:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineTrailingIconPreview_null_Listitems_Listitem(1line)-TrailingIcon_0_null",
  componentName = "List item (1 line) - Trailing Icon",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineTrailingIconPreview() },
)
