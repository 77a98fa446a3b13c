package io.element.android.libraries.designsystem.theme.components

import androidx.compose.ui.text.style.TextOverflow

object ComposableSingletonsListItem {
    internal val `lambda-1852872137`: @androidx.compose.runtime.Composable () -> Unit = {
  Text(text = "List item")
}
    internal val `lambda-1730664432`: @androidx.compose.runtime.Composable () -> Unit = {
  Text(text = "Supporting line text lorem ipsum dolor sit amet, consectetur.")
}
    /**
     * Same text as the entry above, but limited to one line and ending in an ellipsis when it
     * overflows.
     */
    internal val `lambda940238476`: @androidx.compose.runtime.Composable () -> Unit = {
  Text(
      text = "Supporting line text lorem ipsum dolor sit amet, consectetur.",
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
  )
}
}
