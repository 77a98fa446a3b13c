/*
 * Holds a single shared composable lambda that renders TextFieldsDarkPreview whenever it is
 * invoked.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$TextFieldsDarkPreviewTextFieldsTextFieldsDarkPreviewKt` {
  internal val textFieldsDarkPreview: @Composable () -> Unit = {
    TextFieldsDarkPreview()
  }
}
