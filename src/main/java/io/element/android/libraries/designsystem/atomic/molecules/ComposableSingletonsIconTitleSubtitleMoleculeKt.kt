/*
 * Exposes one shared composable lambda that draws an IconTitleSubtitleMolecule filled with fixed
 * sample content.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.BigIcon

/**
 * Holds the top level composable lambda rendering a sample [IconTitleSubtitleMolecule].
 */
object `ComposableSingletons$IconTitleSubtitleMoleculeKt` {
  /**
   * The title and subtitle are passed as positional strings, and the icon is the default BigIcon
   * style around the Compound chat icon, so the output is the same on every call.
   */
  @Suppress("ktlint:standard:property-naming")
  internal val iconTitleSubtitleMolecule: @Composable () -> Unit = {
    IconTitleSubtitleMolecule(
        "Title",
        "Subtitle",
        BigIcon.Style.Default(CompoundIcons.Chat())
    )
  }
}
