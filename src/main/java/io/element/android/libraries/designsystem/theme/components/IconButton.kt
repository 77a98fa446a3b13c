/*
 * Wraps Material 3's IconButton, defaulting the content colour to the primary icon colour and the
 * disabled content colour to the disabled icon colour; container colours stay as Material's
 * defaults.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme

@Composable
fun IconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(
        contentColor = ElementTheme.colors.iconPrimary,
        disabledContentColor = ElementTheme.colors.iconDisabled,
    ),
    content: @Composable () -> Unit,
) {
    // A caller passing its own colors replaces both theme defaults together.
    androidx.compose.material3.IconButton(onClick = onClick, modifier = modifier, enabled = enabled, colors = colors, content = content)
}
