/*
 * Keeps one composable lambda in a singleton object that draws OnBoardingPagePreview when invoked.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDayKt` {
    internal val onBoardingPagePreviewDay: @Composable () -> Unit = {
        OnBoardingPagePreview()
    }
}
