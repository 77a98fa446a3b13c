/*
 * Holds two shared composable lambdas, each taking no arguments and returning nothing.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

object `ComposableSingletons$TextKt` {
  internal val contentToPreviewLight: @Composable () -> Unit = {
    ContentToPreview()
  }

  /**
   * Renders the same ContentToPreview as the lambda above, so both produce identical content.
   */
  internal val contentToPreviewDark: @Composable () -> Unit = {
    ContentToPreview()
  }
}
