/*
 * Holds one composable lambda that renders ElementLogoAtomLargeNoBlurShadowPreview, the same call
 * the Day holder makes.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1Kt` {
  /**
   * The body matches the Day variant, so only the property name tells them apart.
   */
  internal val elementLogoAtomLargeNoBlurShadowPreviewNight: @Composable () -> Unit = {
        ElementLogoAtomLargeNoBlurShadowPreview()
    }
}
