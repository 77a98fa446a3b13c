/*
 * Draws red rulers for checking sizes and alignments on screen. The horizontal and vertical rulers
 * each draw one line per dp, and both take each line's length from a shared tick rule. A wrapper
 * lays both rulers over any content, each shifted by its own offset, and previews show every
 * piece.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

// Rulers to check sizes and alignments by eye: a tick every 1 dp, longer every 5 dp and 10 dp.
private val rulerColor = Color.Red

/**
 * This returns the tick length as a fraction of the ruler's thickness. Index 0, 10 and 20 give
 * full length. Index 25 is not a multiple of 10 but is a multiple of 5, so it gives 0.6. Index 7
 * falls through to 0.3.
 */
private fun tickLength(index: Int): Float = when {
    index % 10 == 0 -> 1f
    index % 5 == 0 -> 0.6f
    else -> 0.3f
}

/** A ruler along the width, [thickness] high. */
@Composable
fun HorizontalRuler(modifier: Modifier = Modifier, thickness: Dp = 8.dp) {
    Canvas(modifier = modifier.fillMaxWidth().height(thickness)) {
        // The step is 1 dp in pixels. At a density of 2.75, a 110 px wide ruler has 110 / 2.75 =
        // 40 steps. The inclusive range then draws 41 ticks, the last one on the right edge.
        val step = 1.dp.toPx()
        for (index in 0..(size.width / step).toInt()) {
            // Ticks hang down from the top edge, so longer ticks reach further toward the bottom.
            drawLine(rulerColor, Offset(index * step, 0f), Offset(index * step, size.height * tickLength(index)))
        }
    }
}

/** A ruler along the height, [thickness] wide. */
@Composable
fun VerticalRuler(modifier: Modifier = Modifier, thickness: Dp = 8.dp) {
    Canvas(modifier = modifier.fillMaxHeight().width(thickness)) {
        val step = 1.dp.toPx()
        for (index in 0..(size.height / step).toInt()) {
            // Ticks grow rightward from the start edge, mirroring the horizontal ruler.
            drawLine(rulerColor, Offset(0f, index * step), Offset(size.width * tickLength(index), index * step))
        }
    }
}

/** The [content] with a horizontal ruler [yRulersOffset] from its top and a vertical one [xRulersOffset] from its start. */
@Composable
fun WithRulers(
    xRulersOffset: Dp = 0.dp,
    yRulersOffset: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    Box {
        content()
        // This overlay takes the content's size and is drawn after it, so the rulers sit on top.
        // offset moves a ruler without changing layout, so a large offset can draw a ruler past
        // the content's edge.
        Box(modifier = Modifier.matchParentSize()) {
            HorizontalRuler(modifier = Modifier.offset(y = yRulersOffset))
            VerticalRuler(modifier = Modifier.offset(x = xRulersOffset))
        }
    }
}

@PreviewsDayNight
@Composable
internal fun HorizontalRulerPreview() = ElementPreview(content = `ComposableSingletons$HorizontalRulerKt`.horizontalRuler)

@PreviewsDayNight
@Composable
internal fun VerticalRulerPreview() = ElementPreview(content = `ComposableSingletons$VerticalRulerKt`.verticalRuler)

@PreviewsDayNight
@Composable
internal fun WithRulersPreview() = ElementPreview(content = `ComposableSingletons$WithRulersKt`.withRulersSample)
