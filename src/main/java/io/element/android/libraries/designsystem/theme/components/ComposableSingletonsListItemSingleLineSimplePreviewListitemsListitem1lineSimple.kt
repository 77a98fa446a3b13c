package io.element.android.libraries.designsystem.theme.components

object ComposableSingletonsListItemSingleLineSimplePreviewListitemsListitem1lineSimple {
    /**
     * Created once per process and reused wherever this property is read.
     */
    internal val `lambda-1009788088`: @androidx.compose.runtime.Composable () -> Unit = {
  ListItemSingleLineSimplePreview()
}
}
