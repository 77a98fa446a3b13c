package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDayKt` {
  internal val `lambda$1810585878`: @Composable () -> Unit = {
        ElementLogoAtomMediumNoBlurShadowPreview()
    }
}
