package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDayKt` {
  internal val `lambda$_1664490314`: @Composable () -> Unit = {
        ElementLogoAtomMediumPreview()
    }
}
