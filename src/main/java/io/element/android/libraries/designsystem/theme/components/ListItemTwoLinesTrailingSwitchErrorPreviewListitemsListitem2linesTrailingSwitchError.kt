/*
 * Registers the two-line list item preview with a trailing switch in its error state as one
 * Showkase browser entry in the List items group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The key and name end in Error, which sets this entry apart from the plain trailing switch entry
 * sharing its group.
 */
val ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchError:
      ShowkaseBrowserComponent = ShowkaseBrowserComponent(
  componentKey = "io.element.android.libraries.designsystem.theme.components_ListItemTwoLinesTrailingSwitchErrorPreview_null_Listitems_Listitem(2lines)-TrailingSwitch-Error_0_null",
  group = "List items",
  componentName = "List item (2 lines) - Trailing Switch - Error",
  componentKDoc = "",
  component = `ComposableSingletons$ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchErrorKt`.listItemTwoLinesTrailingSwitchErrorPreview,
  styleName = null,
  isDefaultStyle = false,
)
