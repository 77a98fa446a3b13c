/*
 * Keeps two composable lambdas in one object, so each is built once and reused; surfaceSample
 * hands spacer to Surface as its content.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsSurfaceKt {
  val spacer: @Composable () -> Unit = @Composable {
    // 128.dp / 2 gives 64.dp, so this draws an empty 64.dp by 64.dp box.
    Spacer(Modifier.size(128.dp / 2))
  }
  val surfaceSample: @Composable () -> Unit = @Composable {
    Surface(content = spacer)
  }
}
