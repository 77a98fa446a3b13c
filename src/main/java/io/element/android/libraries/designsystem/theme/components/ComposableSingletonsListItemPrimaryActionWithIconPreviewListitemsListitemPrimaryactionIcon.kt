/*
 * Keeps one shared composable lambda whose only work is calling
 * ListItemPrimaryActionWithIconPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon {
    internal val listItemPrimaryActionWithIconPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemPrimaryActionWithIconPreview()
}
}
