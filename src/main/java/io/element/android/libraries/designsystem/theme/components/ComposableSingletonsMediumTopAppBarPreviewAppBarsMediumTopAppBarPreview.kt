package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object ComposableSingletonsMediumTopAppBarPreviewAppBarsMediumTopAppBarPreview {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = { MediumTopAppBarPreview() }
}
