/*
 * Holds one composable lambda that renders ElementLogoAtomLargeNoBlurShadowPreview, passing no
 * arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDayKt` {
  /**
   * It is initialized once with the object, so every read returns the same lambda instance.
   */
  internal val elementLogoAtomLargeNoBlurShadowPreviewDay: @Composable () -> Unit = {
        ElementLogoAtomLargeNoBlurShadowPreview()
    }
}
