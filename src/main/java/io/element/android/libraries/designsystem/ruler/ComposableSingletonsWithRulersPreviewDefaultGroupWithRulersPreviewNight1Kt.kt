package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

/**
 * Holds a single composable lambda, created on first access to the object, that calls
 * WithRulersPreview.
 */
object `ComposableSingletons$WithRulersPreviewDefaultGroupWithRulersPreviewNight1Kt` {
    internal val withRulersPreviewNight: @Composable () -> Unit = {
        WithRulersPreview()
    }
}
