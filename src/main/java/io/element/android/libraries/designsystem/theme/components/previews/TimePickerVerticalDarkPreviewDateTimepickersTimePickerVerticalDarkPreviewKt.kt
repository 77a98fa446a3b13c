/*
 * Registers TimePickerVerticalDarkPreview with the Showkase browser in the "DateTime pickers"
 * group.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * No widthDp is given, so this entry requests no explicit width, unlike the horizontal time picker
 * entry, which asks for 600 dp.
 */
public val TimePickerVerticalDarkPreviewDateTimepickersTimePickerVerticalDarkPreview: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
        componentKey = "io.element.android.libraries.designsystem.theme.components.previews_TimePickerVerticalDarkPreview_null_DateTimepickers_TimePickerVerticalDarkPreview_0_null",
        group = "DateTime pickers",
        componentName = "TimePickerVerticalDarkPreview",
        componentKDoc = "",
        component = @Composable { TimePickerVerticalDarkPreview() },
        isDefaultStyle = false,
    )
