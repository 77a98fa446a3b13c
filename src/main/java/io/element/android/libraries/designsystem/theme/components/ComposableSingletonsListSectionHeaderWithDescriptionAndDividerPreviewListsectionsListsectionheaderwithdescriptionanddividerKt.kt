/*
 * Stores one composable lambda that calls ListSectionHeaderWithDescriptionAndDividerPreview each
 * time it is invoked, so the same instance can be passed around and reused.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddividerKt` {
    internal val listSectionHeaderWithDescriptionAndDividerPreview: @Composable () -> Unit = {
        ListSectionHeaderWithDescriptionAndDividerPreview()
    }
}
