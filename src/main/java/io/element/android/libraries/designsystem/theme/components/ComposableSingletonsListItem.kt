/*
 * Holds three fixed composable lambdas that draw sample list-item text, one shared instance each,
 * for a headline or supporting slot.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.ui.text.style.TextOverflow

object ComposableSingletonsListItem {
    internal val headlineText: @androidx.compose.runtime.Composable () -> Unit = {
  Text(text = "List item")
}
    internal val supportingText: @androidx.compose.runtime.Composable () -> Unit = {
  Text(text = "Supporting line text lorem ipsum dolor sit amet, consectetur.")
}
    /**
     * Same text as supportingText, but held to one line and ending in an ellipsis when it is cut
     * off.
     */
    internal val twoLineSupportingText: @androidx.compose.runtime.Composable () -> Unit = {
  Text(
      text = "Supporting line text lorem ipsum dolor sit amet, consectetur.",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
  )
}
}
