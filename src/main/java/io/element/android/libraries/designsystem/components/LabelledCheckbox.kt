/*
 * Shows a checkbox next to a label in a row whose toggleable modifier handles taps and
 * accessibility for both, with a day-and-night preview.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text

/** A checkbox with its [label]; the whole row toggles it. */
@Composable
fun LabelledCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
) {
    // Role.Checkbox lets accessibility services announce the row as a checkbox along with its
    // checked state.
    Row(
        modifier = modifier.toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null callback makes the box display-only, so a tap anywhere on the row flips the value
        // once instead of the box and the row both reacting.
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text = label)
    }
}

@PreviewsDayNight
@Composable
internal fun LabelledCheckboxPreview() = ElementPreview(content = LabelledCheckboxSingletons.labelledCheckbox)
