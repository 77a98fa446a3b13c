/*
 * Keeps one shared composable lambda whose only work is calling ListItemSingleLineSimplePreview
 * with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineSimplePreviewListitemsListitem1lineSimple {
    internal val listItemSingleLineSimplePreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineSimplePreview()
}
}
