/*
 * Draws a voice message's waveform as evenly spaced, rounded vertical bars on a 26 dp high canvas.
 * Each bar is coloured by whether its centre lies at or before the playback progress. A preview
 * shows the unplayed, half-played and empty cases.
 */
package io.element.android.libraries.designsystem.components.media

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight

/**
 * The waveform of a voice message, one bar per value of [waveform] (0 to 1); the bars before
 * [playbackProgress] (0 to 1) are drawn in the played colour.
 */
@Composable
fun WaveformPlaybackView(
    waveform: List<Float>,
    playbackProgress: Float,
    modifier: Modifier = Modifier,
) {
    val playedColor = ElementTheme.colors.iconPrimary
    val restColor = ElementTheme.colors.iconDisabled
    Canvas(modifier = modifier.fillMaxWidth().height(26.dp)) {
        // With no values nothing is drawn, and the step below never divides the width by zero.
        if (waveform.isEmpty()) return@Canvas
        // Each value gets an equal slot, and its bar is centred in that slot. For example, 40
        // values on 320 px give an 8 px step, so bar 0 is at x = 4 and bar 39 at x = 316. The
        // stroke is half the step (4 px), which leaves a gap of the same width between bars.
        val step = size.width / waveform.size
        waveform.forEachIndexed { index, value ->
            val x = step * index + step / 2
            // The value is clamped to 0..1 and then raised to at least 2 dp, so silent samples
            // still show as a small dot rather than vanishing.
            val barHeight = (value.coerceIn(0f, 1f) * size.height).coerceAtLeast(2.dp.toPx())
            // A bar counts as played when its centre's share of the width is within the progress.
            // With 40 bars and progress 0.5, bar 19 (19.5 / 40 = 0.4875) is played and bar 20
            // (0.5125) is not. At progress 0 no bar is played, because every centre is above 0.
            drawLine(
                color = if ((index + 0.5f) / waveform.size <= playbackProgress) playedColor else restColor,
                start = Offset(x, (size.height - barHeight) / 2),
                end = Offset(x, (size.height + barHeight) / 2),
                strokeWidth = step / 2,
                cap = StrokeCap.Round,
            )
        }
    }
}

@PreviewsDayNight
@Composable
internal fun WaveformPlaybackViewPreview() = ElementPreview {
    // The values step through tenths, 0, 0.7, 0.4, 0.1, 0.8 and so on, so neighbouring bars differ
    // visibly in height.
    val waveform = List(40) { ((it * 7) % 10) / 10f }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        WaveformPlaybackView(waveform = waveform, playbackProgress = 0f)
        WaveformPlaybackView(waveform = waveform, playbackProgress = 0.5f)
        WaveformPlaybackView(waveform = emptyList(), playbackProgress = 0f)
    }
}
