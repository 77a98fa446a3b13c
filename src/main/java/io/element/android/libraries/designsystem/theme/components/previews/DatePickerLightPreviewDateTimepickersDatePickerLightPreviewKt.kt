/*
 * Exposes the DatePickerLightPreview composable to the Showkase browser, filed under "DateTime
 * pickers" next to its dark counterpart.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The lambda just calls the preview. The key encodes the package, the name and the group, and
 * componentKDoc is left empty.
 */
public val DatePickerLightPreviewDateTimepickersDatePickerLightPreview: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
        componentKey = "io.element.android.libraries.designsystem.theme.components.previews_DatePickerLightPreview_null_DateTimepickers_DatePickerLightPreview_0_null",
        group = "DateTime pickers",
        componentName = "DatePickerLightPreview",
        componentKDoc = "",
        component = @Composable { DatePickerLightPreview() },
        isDefaultStyle = false,
    )
