/*
 * Holds one composable lambda that renders ElementLogoAtomMediumNoBlurShadowPreview, passing no
 * arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDayKt` {
  /**
   * It is initialized once with the object, so every read returns the same lambda instance.
   */
  internal val elementLogoAtomMediumNoBlurShadowPreviewDay: @Composable () -> Unit = {
        ElementLogoAtomMediumNoBlurShadowPreview()
    }
}
