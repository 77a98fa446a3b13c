package io.element.android.features.messages.impl.videonotes

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draw a circular progress ring inside the bounds of this [DrawScope]: a background
 * ring, a progress arc and an optional scrubber dot at the playhead.
 *
 * Angles:
 *  - Start angle is `-90°` (12 o'clock position) so progress draws clockwise.
 *  - Sweep is `progress * 360`.
 *
 * The ring is inset by `ringPaddingPx + ringStrokePx / 2` so the stroke centre sits
 * exactly on the padded circle. Stroke caps are [StrokeCap.Round].
 */
fun DrawScope.drawVideoNoteRingProgress(
    progress: Float,
    ringPaddingPx: Float,
    ringStrokePx: Float,
    backgroundColor: Color,
    progressColor: Color,
    showScrubberDot: Boolean = true,
) {
    // Out-of-range values are clamped: anything above 1 draws a full ring, and zero or below
    // leaves only the background ring.
    val clamped = progress.coerceIn(0f, 1f)
    val stroke = Stroke(width = ringStrokePx, cap = StrokeCap.Round)
    // For example, padding 4 and stroke 6 give an offset of 7, so a 100 px canvas draws the arc in
    // an 86 px box centred on the canvas.
    val offset = ringPaddingPx + ringStrokePx / 2f
    val sweepSize = Size(
        width = size.width - offset * 2,
        height = size.height - offset * 2,
    )

    drawArc(
        color = backgroundColor,
        startAngle = -90f,
        sweepAngle = 360f,
        useCenter = false,
        topLeft = Offset(offset, offset),
        size = sweepSize,
        style = stroke,
    )
    if (clamped > 0f) {
        drawArc(
            color = progressColor,
            startAngle = -90f,
            sweepAngle = clamped * 360f,
            useCenter = false,
            topLeft = Offset(offset, offset),
            size = sweepSize,
            style = stroke,
        )
    }
    if (showScrubberDot && clamped > 0f) {
        // This uses the same -90° start as the arcs, so the dot sits at the end of the sweep. For
        // example, progress 0.25 gives 0°, the 3 o'clock point.
        val angleRad = Math.toRadians(clamped * 360.0 - 90.0)
        // The radius is taken from the width only and centred on the canvas, so the dot stays on
        // the arc only when the canvas is square.
        val radius = sweepSize.width / 2f
        val centerX = size.width / 2f + cos(angleRad).toFloat() * radius
        val centerY = size.height / 2f + sin(angleRad).toFloat() * radius
        drawCircle(
            color = progressColor,
            radius = ringStrokePx * 0.85f,
            center = Offset(centerX, centerY),
        )
    }
}

/**
 * Convenience [Canvas]-based composable drawing [drawVideoNoteRingProgress]; the ring is
 * purely decorative and hidden from accessibility services.
 */
@Composable
fun VideoNoteRingProgressCanvas(
    progress: Float,
    ringPaddingPx: Float,
    ringStrokePx: Float,
    backgroundColor: Color,
    progressColor: Color,
    showScrubberDot: Boolean,
    modifier: Modifier = Modifier,
) {
    Canvas(
        modifier = modifier.semantics { hideFromAccessibility() },
    ) {
        drawVideoNoteRingProgress(
            progress = progress,
            ringPaddingPx = ringPaddingPx,
            ringStrokePx = ringStrokePx,
            backgroundColor = backgroundColor,
            progressColor = progressColor,
            showScrubberDot = showScrubberDot,
        )
    }
}
