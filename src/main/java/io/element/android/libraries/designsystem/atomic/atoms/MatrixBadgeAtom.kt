/*
 * Draws a rounded badge with an icon and a text. Its type picks the background colour and one
 * foreground colour, and that foreground colour is used for both the icon and the text. A single
 * preview shows the Info type.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** What a badge tells, and so its colours. */
enum class MatrixBadgeType { Positive, Neutral, Critical, Info }

/** A small pill with an icon and a text, coloured by its [MatrixBadgeType]. */
@Composable
fun MatrixBadgeAtom(
    text: String,
    icon: ImageVector,
    type: MatrixBadgeType,
    modifier: Modifier = Modifier,
) {
    // Every type maps to a pair of background and foreground colours.
    val (background, color) = when (type) {
        MatrixBadgeType.Positive -> ElementTheme.colors.bgSuccessSubtle to ElementTheme.colors.textSuccessPrimary
        MatrixBadgeType.Critical -> ElementTheme.colors.bgCriticalSubtle to ElementTheme.colors.textCriticalPrimary
        // Info and Neutral share the subtle background. They differ only in the foreground: the
        // accent icon colour for Info, secondary text for Neutral.
        MatrixBadgeType.Info -> ElementTheme.colors.bgSubtleSecondary to ElementTheme.colors.iconAccentPrimary
        MatrixBadgeType.Neutral -> ElementTheme.colors.bgSubtleSecondary to ElementTheme.colors.textSecondary
    }
    // A 50 percent corner radius keeps both ends fully round whatever the text length. Because the
    // padding comes after the background, it sits inside the coloured pill.
    Row(
        modifier = modifier.background(background, RoundedCornerShape(50)).padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null description, accessibility services skip the icon and only the text is read
        // out. The icon is fixed at 16 dp.
        Icon(imageVector = icon, contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
        Text(text = text, color = color, style = ElementTheme.typography.fontBodySmMedium)
    }
}

@PreviewsDayNight
@Composable
internal fun MatrixBadgeAtomInfoPreview() = ElementPreview {
    MatrixBadgeAtom(text = "Not encrypted", icon = CompoundIcons.Help(), type = MatrixBadgeType.Info)
}
