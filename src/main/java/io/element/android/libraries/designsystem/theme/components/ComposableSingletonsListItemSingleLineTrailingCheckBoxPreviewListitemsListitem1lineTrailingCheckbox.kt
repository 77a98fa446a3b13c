package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox {
    /**
     * Held by the object, so every reference returns the same lambda.
     */
    internal val `lambda353850696`: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineTrailingCheckBoxPreview()
}
}
