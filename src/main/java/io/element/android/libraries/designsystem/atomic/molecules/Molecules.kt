/*
 * Builds small layout pieces that screens stack into pages. Each one lays out its children in a
 * column or a row with fixed spacing, and takes the caller's modifier for placement and size. The
 * previews draw the icon-title and placeholder pieces.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text

/** A column of full-width buttons at the bottom of a screen. */
@Composable
fun ButtonColumnMolecule(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Buttons sit 16 dp apart. The content runs in ColumnScope, so the caller can give a single
    // button its own weight or alignment.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp), content = content)
}

/** A big icon over a title and a subtitle, centred, at the top of a screen. */
@Composable
fun IconTitleSubtitleMolecule(
    title: String,
    subTitle: String?,
    iconStyle: BigIcon.Style,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The icon, title and subtitle are centred horizontally and spaced 8 dp apart, with the
        // title in the heading style and the subtitle in the secondary colour.
        BigIcon(style = iconStyle)
        Text(text = title, style = ElementTheme.typography.fontHeadingMdBold, color = ElementTheme.colors.textPrimary, textAlign = TextAlign.Center)
        // A null subtitle drops the text entirely. spacedBy adds gaps only between the children
        // that exist, so no empty space is left at the bottom.
        if (subTitle != null) {
            Text(text = subTitle, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary, textAlign = TextAlign.Center)
        }
    }
}

/** Grey placeholders standing for an icon and a title while the real ones load. */
@Composable
fun IconTitlePlaceholdersRowMolecule(
    iconSize: Dp,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The circle stands for the icon and takes exactly the icon size.
        Box(modifier = Modifier.size(iconSize).background(ElementTheme.colors.bgSubtlePrimary, CircleShape))
        // The bar is three times as wide as the icon and a third as tall. With a 24 dp icon it is
        // 72 by 8 dp, rounded at both ends.
        Box(modifier = Modifier.size(width = iconSize * 3, height = iconSize / 3).background(ElementTheme.colors.bgSubtlePrimary, RoundedCornerShape(50)))
    }
}

@PreviewsDayNight
@Composable
internal fun IconTitleSubtitleMoleculePreview() = ElementPreview(content = `ComposableSingletons$IconTitleSubtitleMoleculeKt`.iconTitleSubtitleMolecule)

@PreviewsDayNight
@Composable
internal fun IconTitlePlaceholdersRowMoleculePreview() = ElementPreview { IconTitlePlaceholdersRowMolecule(iconSize = 24.dp) }
