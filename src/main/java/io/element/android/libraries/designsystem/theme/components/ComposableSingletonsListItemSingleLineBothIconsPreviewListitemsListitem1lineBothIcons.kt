/*
 * Keeps one shared composable lambda whose only work is calling ListItemSingleLineBothIconsPreview
 * with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons {
    internal val listItemSingleLineBothIconsPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineBothIconsPreview()
}
}
