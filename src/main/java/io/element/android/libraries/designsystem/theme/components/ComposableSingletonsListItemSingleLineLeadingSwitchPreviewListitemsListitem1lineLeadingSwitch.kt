/*
 * Keeps one shared composable lambda that does nothing but call
 * ListItemSingleLineLeadingSwitchPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch {
    internal val listItemSingleLineLeadingSwitchPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingSwitchPreview()
}
}
