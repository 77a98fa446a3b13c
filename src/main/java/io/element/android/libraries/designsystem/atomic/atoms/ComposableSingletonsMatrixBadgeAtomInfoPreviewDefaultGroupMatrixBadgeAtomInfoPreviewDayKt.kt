/*
 * Holds one composable lambda that invokes MatrixBadgeAtomInfoPreview with no arguments.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable

object `ComposableSingletons$MatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDayKt` {
  /**
   * It is initialized once with the object, so every read yields the same lambda.
   */
  internal val matrixBadgeAtomInfoPreviewDay: @Composable () -> Unit = {
        MatrixBadgeAtomInfoPreview()
    }
}
