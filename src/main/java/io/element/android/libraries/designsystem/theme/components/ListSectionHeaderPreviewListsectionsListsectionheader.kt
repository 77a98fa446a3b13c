/*
 * Registers the list section header preview with the Showkase browser, so the catalog can show it
 * in the "List sections" group.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The component field refers to the preview composable held on the ComposableSingletons object,
 * and isDefaultStyle is false.
 */
val ListSectionHeaderPreviewListsectionsListsectionheader: ShowkaseBrowserComponent = ShowkaseBrowserComponent(
    componentKey = "io.element.android.libraries.designsystem.theme.components_ListSectionHeaderPreview_null_Listsections_Listsectionheader_0_null",
    group = "List sections",
    componentName = "List section header",
    componentKDoc = "",
    component = `ComposableSingletons$ListSectionHeaderPreviewListsectionsListsectionheaderKt`.listSectionHeaderPreview,
    isDefaultStyle = false
)
