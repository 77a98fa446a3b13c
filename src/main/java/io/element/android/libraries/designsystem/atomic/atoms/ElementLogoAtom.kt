/*
 * Draws the app's logo as an accent-coloured circle centred in a rounded, canvas-coloured box. The
 * size enum fixes both the box and the logo dimensions, and a flag adds or drops a soft shadow.
 * The previews show each size with and without that shadow.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

/** The sizes of the app's logo: its outer box and the logo inside. */
enum class ElementLogoAtomSize(val outerSize: Dp, val logoSize: Dp) {
    /**
     * The logo takes about 70 percent of the box in both sizes: 83.5 of 120 dp here, and 110 of
     * 158 dp for Large.
     */
    Medium(outerSize = 120.dp, logoSize = 83.5.dp),
    Large(outerSize = 158.dp, logoSize = 110.dp),
}

/** The app's logo (a plain placeholder shape) in its rounded box, with a soft shadow when [useBlurShadow]. */
@Composable
fun ElementLogoAtom(
    size: ElementLogoAtomSize,
    modifier: Modifier = Modifier,
    useBlurShadow: Boolean = true,
) {
    // The corner radius is a quarter of the box side, so the corners scale with the size: 30 dp
    // for Medium and 39.5 dp for Large.
    val boxShape = RoundedCornerShape(size.outerSize / 4)
    // The shadow uses the box's own shape, so it follows the rounded corners. Without
    // useBlurShadow, an empty Modifier is chained in its place.
    Box(
        modifier = modifier
            .size(size.outerSize)
            .then(if (useBlurShadow) Modifier.shadow(24.dp, boxShape) else Modifier)
            .background(ElementTheme.colors.bgCanvasDefault, boxShape),
        contentAlignment = Alignment.Center,
    ) {
        // RoundedCornerShape(50) is a percentage, which turns the square into a circle. Because
        // the padding comes before size, the 4 dp is added around the logo rather than taken out
        // of it.
        Box(modifier = Modifier.padding(4.dp).size(size.logoSize).background(ElementTheme.colors.bgAccentRest, RoundedCornerShape(50)))
    }
}

@PreviewsDayNight
@Composable
internal fun ElementLogoAtomMediumPreview() = ElementPreview { ElementLogoAtom(size = ElementLogoAtomSize.Medium) }

@PreviewsDayNight
@Composable
internal fun ElementLogoAtomLargePreview() = ElementPreview { ElementLogoAtom(size = ElementLogoAtomSize.Large) }

@PreviewsDayNight
@Composable
internal fun ElementLogoAtomMediumNoBlurShadowPreview() = ElementPreview { ElementLogoAtom(size = ElementLogoAtomSize.Medium, useBlurShadow = false) }

@PreviewsDayNight
@Composable
internal fun ElementLogoAtomLargeNoBlurShadowPreview() = ElementPreview { ElementLogoAtom(size = ElementLogoAtomSize.Large, useBlurShadow = false) }
