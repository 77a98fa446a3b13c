/*
 * Exposes one shared composable lambda that renders IconTitleSubtitleMoleculePreview and takes no
 * arguments.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable

/**
 * Holds the top level composable lambda rendering [IconTitleSubtitleMoleculePreview].
 */
object `ComposableSingletons$IconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewDayKt` {
  /**
   * The lambda is built once with the object, so every read returns the same instance.
   */
  @Suppress("ktlint:standard:property-naming")
  internal val iconTitleSubtitleMoleculePreviewDay: @Composable () -> Unit = { IconTitleSubtitleMoleculePreview() }
}
