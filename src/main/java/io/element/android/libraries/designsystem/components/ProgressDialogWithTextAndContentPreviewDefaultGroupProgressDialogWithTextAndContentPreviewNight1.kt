/*
 * Same wrapper as the Day variant: a composable lambda that calls
 * ProgressDialogWithTextAndContentPreview.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal val progressDialogWithTextAndContentPreviewNight = @Composable {
    ProgressDialogWithTextAndContentPreview()
}
