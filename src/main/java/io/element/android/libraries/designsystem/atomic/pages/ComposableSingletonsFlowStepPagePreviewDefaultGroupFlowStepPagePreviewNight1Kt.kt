/*
 * Stores a second lambda making the same FlowStepPagePreview call with no arguments.
 */
@file:Suppress("ktlint:standard:function-naming")

package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

internal val flowStepPagePreviewNight: @Composable () -> Unit = {
    FlowStepPagePreview()
}
