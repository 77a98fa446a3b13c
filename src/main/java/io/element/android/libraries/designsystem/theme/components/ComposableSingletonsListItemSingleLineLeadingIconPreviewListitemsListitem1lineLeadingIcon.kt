package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon {
    /**
     * Created once, when the object first loads, and then shared by every caller.
     */
    internal val `lambda-2007761676`: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineLeadingIconPreview()
}
}
