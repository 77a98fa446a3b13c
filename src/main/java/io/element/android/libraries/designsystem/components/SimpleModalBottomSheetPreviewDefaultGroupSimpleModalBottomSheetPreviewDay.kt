package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal val `lambda-1784350377` = @Composable {
    SimpleModalBottomSheetPreview()
}
