/*
 * Has the same shape as the Day-named object: one shared composable lambda that renders
 * IconTitleSubtitleMoleculePreview.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable

/**
 * Holds the top level composable lambda rendering [IconTitleSubtitleMoleculePreview].
 */
object `ComposableSingletons$IconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewNight1Kt` {
  /**
   * The lambda is set up once when the object initializes, and repeated reads return the same
   * unchanged instance.
   */
  @Suppress("ktlint:standard:property-naming")
  internal val iconTitleSubtitleMoleculePreviewNight: @Composable () -> Unit = { IconTitleSubtitleMoleculePreview() }
}
