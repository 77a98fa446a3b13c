/*
 * Holds one object-level composable lambda that calls SurfacePreview, created once and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSurfacePreviewDefaultGroupSurfacePreviewKt {
  val surfacePreview: @Composable () -> Unit = @Composable {
    SurfacePreview()
  }
}
