/*
 * Keeps one composable lambda in a singleton object; invoking it draws OnBoardingPagePreview with
 * no arguments.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1Kt` {
    internal val onBoardingPagePreviewNight: @Composable () -> Unit = {
        OnBoardingPagePreview()
    }
}
