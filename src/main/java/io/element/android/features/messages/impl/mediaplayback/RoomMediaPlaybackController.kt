/*
 * Commands a playback session exposes to the bar, one per bar event.
 */
package io.element.android.features.messages.impl.mediaplayback

interface RoomMediaPlaybackController {
    fun togglePlayPause()
    fun stop()
    fun seekToProgress(progress: Float)
}
