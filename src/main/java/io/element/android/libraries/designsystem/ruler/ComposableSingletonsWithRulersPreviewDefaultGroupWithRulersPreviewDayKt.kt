package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

/**
 * Keeps one composable lambda, built once with the object, that renders WithRulersPreview without
 * arguments.
 */
object `ComposableSingletons$WithRulersPreviewDefaultGroupWithRulersPreviewDayKt` {
    internal val withRulersPreviewDay: @Composable () -> Unit = {
        WithRulersPreview()
    }
}
