/*
 * Keeps one shared composable lambda whose only work is calling
 * ListItemSingleLineLeadingIconPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon {
    internal val listItemSingleLineLeadingIconPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingIconPreview()
}
}
