/*
 * Adds TimePickerHorizontalPreview to the Showkase browser in the "DateTime pickers" group.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * This is the only entry here that sets widthDp, asking for a 600 dp wide canvas for the
 * horizontal picker. The other entries leave the width unset.
 */
public val TimePickerHorizontalPreviewDateTimepickersTimePickerHorizontalPreview: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
        componentKey = "io.element.android.libraries.designsystem.theme.components.previews_TimePickerHorizontalPreview_null_DateTimepickers_TimePickerHorizontalPreview_0_null",
        group = "DateTime pickers",
        componentName = "TimePickerHorizontalPreview",
        componentKDoc = "",
        component = @Composable { TimePickerHorizontalPreview() },
        isDefaultStyle = false,
        widthDp = 600,
    )
