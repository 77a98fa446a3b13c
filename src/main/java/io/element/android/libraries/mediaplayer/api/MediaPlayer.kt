package io.element.android.libraries.mediaplayer.api

import kotlinx.coroutines.flow.StateFlow

/** A player of one audio at a time (voice messages). */
interface MediaPlayer {
    val state: StateFlow<State>

    fun play()

    fun pause()

    fun seekTo(positionMs: Long)

    data class State(
        val isReady: Boolean,
        val isPlaying: Boolean,
        val isEnded: Boolean,
        val mediaId: String?,
        val currentPosition: Long,
        val duration: Long?,
    )
}
