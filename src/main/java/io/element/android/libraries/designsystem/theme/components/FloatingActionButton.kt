/*
 * Wraps Material 3's floating action button with the theme's primary action background and
 * on-solid icon colour fixed, so callers choose only click, modifier, shape and content.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import io.element.android.compound.theme.ElementTheme

@Composable
fun FloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = FloatingActionButtonDefaults.shape,
    content: @Composable () -> Unit,
) {
    // Colours are not parameters, so every floating action button looks the same.
    androidx.compose.material3.FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        containerColor = ElementTheme.colors.bgActionPrimaryRest,
        contentColor = ElementTheme.colors.iconOnSolidPrimary,
        content = content,
    )
}
