/*
 * Holds one shared composable lambda that renders TextLightPreview whenever it is invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$TextLightPreviewTextTextLightPreviewKt` {
  internal val textLightPreview: @Composable () -> Unit = {
    TextLightPreview()
  }
}
