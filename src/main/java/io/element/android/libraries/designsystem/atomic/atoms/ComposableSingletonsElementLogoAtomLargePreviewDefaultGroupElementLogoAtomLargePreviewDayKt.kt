package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDayKt` {
  internal val `lambda$_1904577006`: @Composable () -> Unit = {
        ElementLogoAtomLargePreview()
    }
}
