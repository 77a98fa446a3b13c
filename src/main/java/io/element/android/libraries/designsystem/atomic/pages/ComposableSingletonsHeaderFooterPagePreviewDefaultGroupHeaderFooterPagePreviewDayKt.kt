/*
 * Stores a composable lambda that draws HeaderFooterPagePreview with no arguments or wrapper.
 */
@file:Suppress("ktlint:standard:function-naming")

package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

internal val headerFooterPagePreviewDay: @Composable () -> Unit = {
    HeaderFooterPagePreview()
}
