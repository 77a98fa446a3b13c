/*
 * Wraps Material 3's dropdown menu, its items and a divider in theme colours. The menu sits on the
 * canvas background, items default to primary text with secondary icons, and dividers use the
 * disabled border colour. A preview shows one item with leading and trailing icons.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

@Composable
fun DropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // expanded alone controls visibility. Material calls onDismissRequest on an outside tap or
    // back press, and the caller must set expanded to false there for the menu to close.
    androidx.compose.material3.DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        offset = offset,
        containerColor = ElementTheme.colors.bgCanvasDefault,
        content = content,
    )
}

@Composable
fun DropdownMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    colors: MenuItemColors = MenuDefaults.itemColors(
        textColor = ElementTheme.colors.textPrimary,
        leadingIconColor = ElementTheme.colors.iconSecondary,
        trailingIconColor = ElementTheme.colors.iconSecondary,
    ),
) {
    // A caller's own colors replaces all three theme defaults. Any colours not set in
    // MenuDefaults.itemColors, such as the disabled ones, keep Material's values.
    androidx.compose.material3.DropdownMenuItem(
        text = text,
        onClick = onClick,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        colors = colors,
    )
}

@Composable
fun MenuItemDivider(modifier: Modifier = Modifier) {
    // Uses the same colour as the section header divider in the list components, so menus and
    // lists are separated alike.
    HorizontalDivider(modifier = modifier, color = ElementTheme.colors.borderDisabled)
}

@Preview(group = "Menus")
@Composable
internal fun DropdownMenuItemPreview() = ElementThemedPreview {
    // The text and icons go through this package's Text and Icon, so they pick up the item's
    // colours through content colour.
    DropdownMenuItem(
        text = { Text(text = "Item") },
        onClick = {},
        leadingIcon = { Icon(imageVector = CompoundIcons.Chat(), contentDescription = null) },
        trailingIcon = { Icon(imageVector = CompoundIcons.ChevronRight(), contentDescription = null) },
    )
}
