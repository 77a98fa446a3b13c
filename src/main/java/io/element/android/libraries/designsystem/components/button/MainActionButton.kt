/*
 * Renders a clickable column with an icon above a label, both tinted by one colour chosen from the
 * enabled flag. The preview shows an enabled and a disabled button side by side. The button holds
 * no state and sends each tap to onClick while it is enabled.
 */
package io.element.android.libraries.designsystem.components.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.modifiers.niceClickable
import io.element.android.libraries.designsystem.preview.ElementThemedPreview
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** One of a screen's main actions: its icon over its [title]. */
@Composable
fun MainActionButton(
    title: String,
    imageVector: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Computed once so the icon and the label share a tint; when disabled, the label also takes
    // the disabled icon colour rather than a text colour.
    val color = if (enabled) ElementTheme.colors.iconPrimary else ElementTheme.colors.iconDisabled
    // The click modifier is applied before the padding, so its touch area includes the 8dp around
    // the icon and the label.
    Column(
        modifier = modifier.niceClickable(enabled = enabled, onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(imageVector = imageVector, contentDescription = null, tint = color)
        Text(text = title, color = color, style = ElementTheme.typography.fontBodyMdMedium)
    }
}

@Preview(group = "Buttons")
@Composable
internal fun MainActionButtonPreview() = ElementThemedPreview {
    // The Row is here only to lay out the two sample buttons for the preview.
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        MainActionButton(title = "Share", imageVector = CompoundIcons.ShareAndroid(), onClick = {})
        MainActionButton(title = "Disabled", imageVector = CompoundIcons.ShareAndroid(), onClick = {}, enabled = false)
    }
}
