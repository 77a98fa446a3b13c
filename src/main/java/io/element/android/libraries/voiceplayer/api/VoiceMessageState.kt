/*
 * Holds a voice player's play flag and progress, and supplies previews with two sample states.
 */
package io.element.android.libraries.voiceplayer.api

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Where a voice message's player stands. */
data class VoiceMessageState(
    val isPlaying: Boolean,
    val progress: Float,
)

/**
 * One state is idle at the start, the other playing at the halfway point.
 */
open class VoiceMessageStateProvider : PreviewParameterProvider<VoiceMessageState> {
    override val values: Sequence<VoiceMessageState> = sequenceOf(
        VoiceMessageState(isPlaying = false, progress = 0f),
        VoiceMessageState(isPlaying = true, progress = 0.5f),
    )
}
