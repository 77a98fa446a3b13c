/*
 * Stores one composable lambda that calls ListSectionHeaderPreview on each invocation, so the same
 * instance can be reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListSectionHeaderPreviewListsectionsListsectionheaderKt` {
    internal val listSectionHeaderPreview: @Composable () -> Unit = {
        ListSectionHeaderPreview()
    }
}
