package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object ComposableSingletonsModalBottomSheetDarkPreviewBottomSheetsModalBottomSheetDarkPreview {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = { ModalBottomSheetDarkPreview() }
}
