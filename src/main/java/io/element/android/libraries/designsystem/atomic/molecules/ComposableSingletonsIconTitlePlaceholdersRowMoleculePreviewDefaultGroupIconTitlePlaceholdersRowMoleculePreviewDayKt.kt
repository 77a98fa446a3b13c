/*
 * Exposes one shared composable lambda that renders IconTitlePlaceholdersRowMoleculePreview and
 * takes no arguments.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.runtime.Composable

/**
 * Holds the top level composable lambda rendering [IconTitlePlaceholdersRowMoleculePreview].
 */
object `ComposableSingletons$IconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewDayKt` {
  @Suppress("ktlint:standard:property-naming")
  internal val iconTitlePlaceholdersRowMoleculePreviewDay: @Composable () -> Unit = { IconTitlePlaceholdersRowMoleculePreview() }
}
