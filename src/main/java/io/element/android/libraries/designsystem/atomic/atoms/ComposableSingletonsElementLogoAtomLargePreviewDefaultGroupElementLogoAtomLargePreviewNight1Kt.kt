/*
 * Holds one composable lambda that invokes ElementLogoAtomLargePreview, as the Day holder does.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1Kt` {
  /**
   * The body is identical to the Day property, so only the property name differs.
   */
  internal val elementLogoAtomLargePreviewNight: @Composable () -> Unit = {
        ElementLogoAtomLargePreview()
    }
}
