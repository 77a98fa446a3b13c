/*
 * Previews a themed dropdown menu that opens beneath a toggle button and shows the item styles the
 * design system offers. A remembered boolean, which starts as true, drives the menu's expanded
 * flag, so the menu is visible on the first render and the button is the only way to close or
 * reopen it. The items range from plain icon rows and a disabled row with a spinner to rows tinted
 * with the primary colour and rows in critical colours, with dividers between the groups.
 */
package io.element.android.libraries.designsystem.theme.components.previews

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.icons.CompoundDrawables
import io.element.android.libraries.designsystem.preview.ElementThemedPreview
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.DropdownMenu
import io.element.android.libraries.designsystem.theme.components.DropdownMenuItem
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.MenuItemDivider
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.testtags.TestTags
import io.element.android.libraries.testtags.testTag
import io.element.android.libraries.ui.strings.CommonStrings

@Preview(group = "Menus")
@Composable
internal fun MenuPreview() = ElementThemedPreview {
    // It starts as true so that a static preview already shows the open menu. remember keeps the
    // value across the recompositions that the toggle triggers.
    var isMenuOpen by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // Flipping the state recomposes DropdownMenu with the new expanded value.
        Button(text = "Toggle menu", onClick = { isMenuOpen = !isMenuOpen })
        // onDismissRequest is empty, so tapping outside does not collapse the menu. The offset
        // shifts the menu by 90 dp horizontally and 32 dp vertically.
        DropdownMenu(
            expanded = isMenuOpen,
            onDismissRequest = {},
            offset = DpOffset(x = 90.dp, y = 32.dp)
        ) {
            // Every onClick in this menu is a no-op, because the items show layout and colours,
            // not behaviour.
            DropdownMenuItem(
                text = { Text(text = "Resume") },
                leadingIcon = {
                    Icon(
                        resourceId = CompoundDrawables.ic_compound_play,
                        contentDescription = ""
                    )
                },
                onClick = {}
            )
            DropdownMenuItem(
                text = { Text(text = "Pause") },
                leadingIcon = {
                    Icon(
                        resourceId = CompoundDrawables.ic_compound_pause,
                        contentDescription = ""
                    )
                },
                onClick = {}
            )
            // Setting enabled to false makes the row render in its disabled colours, and a
            // progress indicator takes the place of the leading icon.
            DropdownMenuItem(
                enabled = false,
                leadingIcon = { CircularProgressIndicator() },
                text = { Text(text = "Transcribing") },
                onClick = {}
            )
            // Dividers separate the neutral, the primary-tinted and the critical groups.
            MenuItemDivider()
            // The colour is passed straight to the Text and to the Icon tint, instead of through
            // MenuDefaults.itemColors as in the critical rows below.
            DropdownMenuItem(
                text = { Text(text = "Share", color = ElementTheme.materialColors.primary) },
                leadingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_share, contentDescription = "", tint = ElementTheme.materialColors.primary) },
                onClick = {}
            )
            DropdownMenuItem(
                text = { Text(text = "Settings", color = ElementTheme.materialColors.primary) },
                leadingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_settings, contentDescription = "", tint = ElementTheme.materialColors.primary) },
                onClick = {}
            )
            MenuItemDivider()
            // MenuDefaults.itemColors overrides only the text and leading icon colours, so the
            // other item colours keep their defaults.
            DropdownMenuItem(
                colors = MenuDefaults.itemColors(
                    textColor = ElementTheme.colors.textCriticalPrimary,
                    leadingIconColor = ElementTheme.colors.iconCriticalPrimary
                ),
                text = { Text(text = "Settings") },
                leadingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_auto_delete, contentDescription = "") },
                onClick = {}
            )
            // This is the only item with a trailing icon, and it shows a chevron placed at the end
            // of the row.
            DropdownMenuItem(
                colors = MenuDefaults.itemColors(
                    textColor = ElementTheme.colors.textCriticalPrimary,
                    leadingIconColor = ElementTheme.colors.iconCriticalPrimary
                ),
                text = { Text(text = "Select another account") },
                leadingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_switch_accounts, contentDescription = null) },
                trailingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_chevron_right, contentDescription = null) },
                onClick = {}
            )
            // The test tag lets UI tests find the sign-out action. Its label comes from a string
            // resource rather than a literal.
            DropdownMenuItem(
                modifier = Modifier.testTag(TestTags.logoutAction),
                colors = MenuDefaults.itemColors(
                    textColor = ElementTheme.colors.textCriticalPrimary,
                    leadingIconColor = ElementTheme.colors.iconCriticalPrimary
                ),
                text = { Text(text = stringResource(id = CommonStrings.action_signout)) },
                leadingIcon = { Icon(resourceId = CompoundDrawables.ic_compound_sign_out, contentDescription = null) },
                onClick = {}
            )
        }
    }
}
