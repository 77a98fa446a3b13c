/*
 * Draws a 64dp rounded-square tile with a 32dp icon centred on it, taking the icon, the tile
 * colour and the tint from a Style. BigIcon is an object with an invoke operator, so callers write
 * BigIcon(style) as if it were a composable function.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Warning
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * A large icon on a rounded square, at the top of a screen.
 */
object BigIcon {
    /**
     * Default carries any vector and uses neutral colours, while Alert and Success fix their own
     * icon and colour set.
     */
    sealed interface Style {
        data class Default(val imageVector: ImageVector) : Style

        data object Alert : Style

        data object Success : Style
    }

    @Composable
    operator fun invoke(style: Style, modifier: Modifier = Modifier) {
        // The when yields a Triple that is destructured into the three values; because Style is
        // sealed, a new style must be added here as well.
        val (icon, background, tint) = when (style) {
            is Style.Default -> Triple(style.imageVector, ElementTheme.colors.bgSubtleSecondary, ElementTheme.colors.iconSecondary)
            Style.Alert -> Triple(Icons.Filled.Warning, ElementTheme.colors.bgCriticalSubtle, ElementTheme.colors.iconCriticalPrimary)
            Style.Success -> Triple(Icons.Filled.CheckCircle, ElementTheme.colors.bgSuccessSubtle, ElementTheme.colors.iconAccentPrimary)
        }
        Box(
            modifier = modifier.size(64.dp).background(background, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = icon, contentDescription = null, tint = tint, modifier = Modifier.size(32.dp))
        }
    }
}
