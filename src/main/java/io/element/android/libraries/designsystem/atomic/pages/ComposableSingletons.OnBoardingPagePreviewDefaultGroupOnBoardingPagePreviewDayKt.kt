package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.runtime.Composable

object `ComposableSingletons$OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDayKt` {
    /**
     * Stored once in this object, so every use shares one lambda rendering OnBoardingPagePreview.
     */
    internal val `lambda$_1261771308`: @Composable () -> Unit = {
        OnBoardingPagePreview()
    }
}
