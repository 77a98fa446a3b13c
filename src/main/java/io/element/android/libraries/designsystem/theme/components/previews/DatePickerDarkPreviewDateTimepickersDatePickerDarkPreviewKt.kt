/*
 * Registers the DatePickerDarkPreview composable as a Showkase browser entry in the "DateTime
 * pickers" group.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.runtime.Composable
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent

/**
 * The key joins the package, the function name and the group. isDefaultStyle false lists the entry
 * as an ordinary component rather than a default style.
 */
public val DatePickerDarkPreviewDateTimepickersDatePickerDarkPreview: ShowkaseBrowserComponent =
    ShowkaseBrowserComponent(
        componentKey = "io.element.android.libraries.designsystem.theme.components.previews_DatePickerDarkPreview_null_DateTimepickers_DatePickerDarkPreview_0_null",
        group = "DateTime pickers",
        componentName = "DatePickerDarkPreview",
        componentKDoc = "",
        component = @Composable { DatePickerDarkPreview() },
        isDefaultStyle = false,
    )
