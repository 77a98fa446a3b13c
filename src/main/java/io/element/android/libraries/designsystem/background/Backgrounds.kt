/*
 * Draws two full-screen gradient backgrounds, each a Box that fills its parent and paints a
 * vertical Brush, plus day-and-night previews of both. They hold no state and take only a
 * modifier, so callers place them first in a Box and draw content over them.
 */
package io.element.android.libraries.designsystem.background

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

/** A soft gradient from the subtle background at the top to the canvas at the bottom. */
@Composable
fun LightGradientBackground(modifier: Modifier = Modifier) {
    // Two colours given as a plain list are spread evenly, so the blend runs over the whole
    // height.
    Box(modifier = modifier.fillMaxSize().background(Brush.verticalGradient(listOf(ElementTheme.colors.bgSubtleSecondary, ElementTheme.colors.bgCanvasDefault))))
}

/** The onboarding's background: the accent colour fading into the canvas. */
@Composable
fun OnboardingBackground(modifier: Modifier = Modifier) {
    // With stops at 0 and 0.5 the accent has faded out by mid-height and the lower half is plain
    // canvas colour; on a 1000px screen the blend ends at 500px.
    Box(
        modifier = modifier.fillMaxSize().background(
            Brush.verticalGradient(0f to ElementTheme.colors.bgAccentRest, 0.5f to ElementTheme.colors.bgCanvasDefault),
        ),
    )
}

@PreviewsDayNight
@Composable
internal fun LightGradientBackgroundPreview() = ElementPreview(content = lightGradientBackgroundContent)

@PreviewsDayNight
@Composable
internal fun OnboardingBackgroundPreview() = ElementPreview(content = onboardingBackgroundContent)
