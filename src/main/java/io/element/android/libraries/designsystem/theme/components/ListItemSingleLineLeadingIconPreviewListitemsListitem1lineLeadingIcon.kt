/*
 * Exposes ListItemSingleLineLeadingIconPreview to the Showkase browser as "List item (1 line) -
 * Leading Icon" under "List items".
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The key combines the package, the preview name and a compacted title. Rendering the entry simply
 * calls the preview composable in the lambda.
 */
public val ListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon:
    ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey =
      "io.element.android.libraries.designsystem.theme.components_ListItemSingleLineLeadingIconPreview_null_Listitems_Listitem(1line)-LeadingIcon_0_null",
  componentName = "List item (1 line) - Leading Icon",
  group = "List items",
  componentKDoc = "",
  isDefaultStyle = false,
  component = @Composable { ListItemSingleLineLeadingIconPreview() },
)
