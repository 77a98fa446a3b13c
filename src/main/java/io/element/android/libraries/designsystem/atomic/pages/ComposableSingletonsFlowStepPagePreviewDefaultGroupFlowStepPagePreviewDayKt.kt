/*
 * Stores a composable lambda that draws FlowStepPagePreview with no arguments.
 */
@file:Suppress("ktlint:standard:function-naming")

package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

internal val flowStepPagePreviewDay: @Composable () -> Unit = {
    FlowStepPagePreview()
}
