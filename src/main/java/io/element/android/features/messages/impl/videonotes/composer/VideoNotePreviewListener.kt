/*
 * Bridges player callbacks into Compose state: playback changes update isPlaying, and reaching the
 * end runs the stop action.
 */
package io.element.android.features.messages.impl.videonotes.composer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.Player

/** Tracks the playing state and stops the preview when it reaches STATE_ENDED. */
class VideoNotePreviewListener(
    private val isPlaying: MutableState<Boolean>,
    private val stopLatest: State<() -> Unit>,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        isPlaying.value = isPlayingNow
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            // The lambda is read from the State at each call, so the most recent stop action runs.
            stopLatest.value()
        }
    }
}
