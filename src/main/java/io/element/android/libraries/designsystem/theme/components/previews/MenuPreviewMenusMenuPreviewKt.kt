/*
 * Lists MenuPreview in the Showkase browser under the "Menus" group, which is the same group its
 * @Preview annotation uses.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The lambda only invokes MenuPreview, which supplies its own themed wrapper.
 */
public val MenuPreviewMenusMenuPreview: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
        componentKey = "io.element.android.libraries.designsystem.theme.components.previews_MenuPreview_null_Menus_MenuPreview_0_null",
        group = "Menus",
        componentName = "MenuPreview",
        componentKDoc = "",
        component = @Composable { MenuPreview() },
        isDefaultStyle = false,
    )
