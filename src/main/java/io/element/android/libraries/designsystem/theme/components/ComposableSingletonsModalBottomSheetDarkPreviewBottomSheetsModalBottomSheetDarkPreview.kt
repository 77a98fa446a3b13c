/*
 * Wraps ModalBottomSheetDarkPreview in a composable lambda held in a static field for reuse.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object ComposableSingletonsModalBottomSheetDarkPreviewBottomSheetsModalBottomSheetDarkPreview {
    @JvmField
    val modalBottomSheetDarkPreview: @Composable () -> Unit = { ModalBottomSheetDarkPreview() }
}
