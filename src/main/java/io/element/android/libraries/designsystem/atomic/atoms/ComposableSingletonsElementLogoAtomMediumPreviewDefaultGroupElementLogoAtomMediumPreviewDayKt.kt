/*
 * Holds one composable lambda that invokes ElementLogoAtomMediumPreview with no arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDayKt` {
  /**
   * It is initialized once, so repeated reads share a single lambda instance.
   */
  internal val elementLogoAtomMediumPreviewDay: @Composable () -> Unit = {
        ElementLogoAtomMediumPreview()
    }
}
