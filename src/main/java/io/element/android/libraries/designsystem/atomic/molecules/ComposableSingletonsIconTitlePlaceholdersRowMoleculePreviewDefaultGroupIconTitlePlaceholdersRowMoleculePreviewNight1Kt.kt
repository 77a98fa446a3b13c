/*
 * Exposes one shared composable lambda that renders IconTitlePlaceholdersRowMoleculePreview and
 * behaves the same as the lambda in the Day-named object.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable

/**
 * Holds the top level composable lambda rendering [IconTitlePlaceholdersRowMoleculePreview].
 */
object `ComposableSingletons$IconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewNight1Kt` {
  /**
   * The lambda is created once when the object initializes, and every read returns that same
   * instance.
   */
  @Suppress("ktlint:standard:property-naming")
  internal val iconTitlePlaceholdersRowMoleculePreviewNight: @Composable () -> Unit = { IconTitlePlaceholdersRowMoleculePreview() }
}
