/*
 * Stores one composable lambda that calls ListSectionHeaderWithDescriptionPreview each time it is
 * invoked, so the same instance can be reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescriptionKt` {
    internal val listSectionHeaderWithDescriptionPreview: @Composable () -> Unit = {
        ListSectionHeaderWithDescriptionPreview()
    }
}
