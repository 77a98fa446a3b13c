/*
 * Registers ListItemPrimaryActionWithIconPreview as a Showkase browser entry named "List item -
 * Primary action & Icon" under the "List items" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The component lambda renders the preview when the browser shows it. The key embeds the package,
 * the function name and a compacted group and title.
 */
public val ListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon: ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemPrimaryActionWithIconPreview_null_Listitems_Listitem-Primaryaction&Icon_0_null",
  componentName = "List item - Primary action & Icon",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemPrimaryActionWithIconPreview() },
)
