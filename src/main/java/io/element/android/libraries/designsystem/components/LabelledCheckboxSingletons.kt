/*
 * Keeps one composable lambda, built on first access, that draws a LabelledCheckbox with fixed
 * values.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.runtime.Composable

internal object LabelledCheckboxSingletons {

    val labelledCheckbox: @Composable () -> Unit = @Composable {
        // The box always shows as checked, because the empty callback drops every change.
        LabelledCheckbox(
            checked = true,
            onCheckedChange = {},
            label = "Some text",
        )
    }
}
