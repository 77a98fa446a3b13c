/*
 * Holds one composable lambda that renders ElementLogoAtomMediumNoBlurShadowPreview, the same call
 * the Day holder makes.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1Kt` {
  /**
   * The body matches the Day variant exactly, so only the property name tells them apart.
   */
  internal val elementLogoAtomMediumNoBlurShadowPreviewNight: @Composable () -> Unit = {
        ElementLogoAtomMediumNoBlurShadowPreview()
    }
}
