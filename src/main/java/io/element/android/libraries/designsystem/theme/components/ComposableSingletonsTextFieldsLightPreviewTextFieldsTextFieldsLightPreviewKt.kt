/*
 * Keeps one shared composable lambda that takes no arguments and renders TextFieldsLightPreview
 * when invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$TextFieldsLightPreviewTextFieldsTextFieldsLightPreviewKt` {
  internal val textFieldsLightPreview: @Composable () -> Unit = {
    TextFieldsLightPreview()
  }
}
