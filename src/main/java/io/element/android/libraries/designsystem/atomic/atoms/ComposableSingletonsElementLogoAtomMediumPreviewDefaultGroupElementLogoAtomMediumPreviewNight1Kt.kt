/*
 * Holds one composable lambda that invokes ElementLogoAtomMediumPreview, as the Day holder does.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1Kt` {
  /**
   * The body is identical to the Day property, so only the property name differs.
   */
  internal val elementLogoAtomMediumPreviewNight: @Composable () -> Unit = {
        ElementLogoAtomMediumPreview()
    }
}
