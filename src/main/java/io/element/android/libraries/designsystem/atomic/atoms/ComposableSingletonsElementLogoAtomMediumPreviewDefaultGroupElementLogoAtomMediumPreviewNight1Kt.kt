package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1Kt` {
  internal val `lambda$_1304272290`: @Composable () -> Unit = {
        ElementLogoAtomMediumPreview()
    }
}
