package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1Kt` {
  internal val `lambda$880855902`: @Composable () -> Unit = {
        ElementLogoAtomLargeNoBlurShadowPreview()
    }
}
