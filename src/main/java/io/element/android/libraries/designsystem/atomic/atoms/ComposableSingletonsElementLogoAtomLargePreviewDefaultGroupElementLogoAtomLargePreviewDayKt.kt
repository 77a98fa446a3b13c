/*
 * Holds one composable lambda that invokes ElementLogoAtomLargePreview with no arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$ElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDayKt` {
  /**
   * It is initialized once, so repeated reads share a single lambda instance.
   */
  internal val elementLogoAtomLargePreviewDay: @Composable () -> Unit = {
        ElementLogoAtomLargePreview()
    }
}
