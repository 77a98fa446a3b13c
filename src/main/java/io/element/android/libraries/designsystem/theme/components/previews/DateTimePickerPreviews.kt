/*
 * Preview-only composables that render Material 3's DatePicker and TimePicker inside
 * ElementPreview, so their look can be checked against the app theme. Each picker gets a constant
 * starting value, so renders do not follow the device clock. The date picker appears on both
 * themes. The time picker appears horizontal on light and vertical on dark, so its two layouts are
 * both covered.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.material3.DatePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerLayoutType
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.libraries.designsystem.preview.ElementPreview

// The date and time pickers of Material 3 on the app's light and dark themes, at a fixed moment.
private const val PREVIEW_DATE_MILLIS = 1_700_000_000_000L

/**
 * rememberDatePickerState keeps the selection across recompositions, and initialSelectedDateMillis
 * is read as epoch milliseconds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(group = "DateTime pickers")
@Composable
internal fun DatePickerLightPreview() = ElementPreview {
    DatePicker(state = rememberDatePickerState(initialSelectedDateMillis = PREVIEW_DATE_MILLIS))
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview(group = "DateTime pickers")
@Composable
internal fun DatePickerDarkPreview() = ElementPreview(darkTheme = true) {
    DatePicker(state = rememberDatePickerState(initialSelectedDateMillis = PREVIEW_DATE_MILLIS))
}

/**
 * Hour 12 and minute 30 set the starting time. Horizontal places the clock dial beside the time
 * inputs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(group = "DateTime pickers")
@Composable
internal fun TimePickerHorizontalPreview() = ElementPreview {
    TimePicker(state = rememberTimePickerState(initialHour = 12, initialMinute = 30), layoutType = TimePickerLayoutType.Horizontal)
}

/**
 * Vertical places the dial below the inputs, so together with the horizontal preview both layouts
 * are covered, each on a different theme.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview(group = "DateTime pickers")
@Composable
internal fun TimePickerVerticalDarkPreview() = ElementPreview(darkTheme = true) {
    TimePicker(state = rememberTimePickerState(initialHour = 12, initialMinute = 30), layoutType = TimePickerLayoutType.Vertical)
}
