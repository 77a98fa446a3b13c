package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon {
    /**
     * Stored once in this object, so every caller shares one lambda instance.
     */
    internal val `lambda1631836450`: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemPrimaryActionWithIconPreview()
}
}
