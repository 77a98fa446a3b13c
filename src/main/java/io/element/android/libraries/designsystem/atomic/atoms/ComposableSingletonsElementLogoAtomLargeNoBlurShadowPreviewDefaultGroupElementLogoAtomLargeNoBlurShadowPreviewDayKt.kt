package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDayKt` {
  internal val `lambda$580317458`: @Composable () -> Unit = {
        ElementLogoAtomLargeNoBlurShadowPreview()
    }
}
