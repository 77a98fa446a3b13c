/*
 * Keeps one shared composable lambda that does nothing but call
 * ListItemSingleLineTrailingCheckBoxPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox {
    internal val listItemSingleLineTrailingCheckBoxPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineTrailingCheckBoxPreview()
}
}
