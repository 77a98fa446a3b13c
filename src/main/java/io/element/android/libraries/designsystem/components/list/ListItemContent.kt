/*
 * A closed set of things a list item can show beside its texts: any composable, an icon, a switch,
 * a checkbox, a radio button or a plain text. Each toggle carries its current state, an optional
 * callback and an enabled flag that defaults to true.
 */
package io.element.android.libraries.designsystem.components.list

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.IconSource

/**
 * What a list item shows before or after its texts.
 */
sealed interface ListItemContent {
    data class Custom(val content: @Composable () -> Unit) : ListItemContent

    data class Icon(val iconSource: IconSource) : ListItemContent

    data class Switch(val checked: Boolean, val onChange: ((Boolean) -> Unit)? = null, val enabled: Boolean = true) : ListItemContent

    data class Checkbox(val checked: Boolean, val onChange: ((Boolean) -> Unit)? = null, val enabled: Boolean = true) : ListItemContent

    data class RadioButton(val selected: Boolean, val onClick: (() -> Unit)? = null, val enabled: Boolean = true) : ListItemContent

    data class Text(val text: String) : ListItemContent
}
