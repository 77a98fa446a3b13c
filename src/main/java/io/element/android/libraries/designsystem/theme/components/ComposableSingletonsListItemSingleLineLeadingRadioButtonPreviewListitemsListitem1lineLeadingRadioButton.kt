/*
 * Keeps one shared composable lambda that does nothing but call
 * ListItemSingleLineLeadingRadioButtonPreview, passing it no arguments at all.
 */
package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton {
    internal val listItemSingleLineLeadingRadioButtonPreview: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingRadioButtonPreview()
}
}
