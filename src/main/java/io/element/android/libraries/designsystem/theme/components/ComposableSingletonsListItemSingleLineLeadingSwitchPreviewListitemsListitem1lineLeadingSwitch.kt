package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch {
    /**
     * Stored in a singleton, so every use shares one lambda instance.
     */
    internal val `lambda-2126151544`: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingSwitchPreview()
}
}
