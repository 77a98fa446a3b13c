/*
 * Keeps one shared composable lambda that does nothing but call
 * ListItemSingleLineLeadingCheckboxPreview with no arguments.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox {
    internal val listItemSingleLineLeadingCheckboxPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingCheckboxPreview()
}
}
