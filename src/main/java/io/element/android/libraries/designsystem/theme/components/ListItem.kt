package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.list.ListItemContent

/**
 * A list row over Material's, coloured by [style]; the whole row takes [onClick].
 */
@Composable
fun ListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: ListItemContent? = null,
    trailingContent: ListItemContent? = null,
    style: ListItemStyle = ListItemStyle.Default,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    androidx.compose.material3.ListItem(
        headlineContent = headlineContent,
        modifier = if (onClick != null) modifier.clickable(enabled = enabled, onClick = onClick) else modifier,
        supportingContent = supportingContent,
        leadingContent = leadingContent?.let { { it.View(style.leadingIconColor()) } },
        trailingContent = trailingContent?.let { { it.View(style.trailingIconColor()) } },
        colors = androidx.compose.material3.ListItemDefaults.colors(
            containerColor = ElementTheme.colors.bgCanvasDefault,
            headlineColor = if (enabled) style.headlineColor() else ListItemDefaultColors.headlineDisabled,
            supportingColor = style.supportingTextColor(),
            leadingIconColor = style.leadingIconColor(),
            trailingIconColor = style.trailingIconColor(),
        ),
    )
}

@Composable
private fun ListItemContent.View(iconColor: androidx.compose.ui.graphics.Color) {
    when (this) {
        is ListItemContent.Custom -> content()
        is ListItemContent.Icon -> Icon(iconSource, contentDescription = null, tint = iconColor)
        is ListItemContent.Switch -> Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
        is ListItemContent.Checkbox -> Checkbox(checked = checked, onCheckedChange = onChange, enabled = enabled)
        is ListItemContent.RadioButton -> RadioButton(selected = selected, onClick = onClick, enabled = enabled)
        is ListItemContent.Text -> Text(text, color = ElementTheme.colors.textSecondary)
    }
}

object ListSupportingTextDefaults {
    sealed class Padding(val paddingValues: PaddingValues) {
        data object None : Padding(PaddingValues(0.dp))
        data object Small : Padding(PaddingValues(horizontal = 16.dp, vertical = 4.dp))
        data object Default : Padding(PaddingValues(horizontal = 16.dp, vertical = 8.dp))
        data object Large : Padding(PaddingValues(horizontal = 24.dp, vertical = 12.dp))
    }
}

/**
 * A small secondary text under a list item or section.
 */
@Composable
fun ListSupportingText(
    text: String,
    modifier: Modifier = Modifier,
    padding: ListSupportingTextDefaults.Padding = ListSupportingTextDefaults.Padding.Default,
    contentPadding: PaddingValues = padding.paddingValues,
) {
    Text(
        text = text,
        modifier = modifier.padding(contentPadding),
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
    )
}
