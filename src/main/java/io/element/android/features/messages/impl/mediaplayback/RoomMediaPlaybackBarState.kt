/*
 * Models the bar as either hidden or visible, the visible case carrying kind, title, progress,
 * play and loading flags and the event callback.
 */
package io.element.android.features.messages.impl.mediaplayback

sealed interface RoomMediaPlaybackBarState {
    data object Hidden : RoomMediaPlaybackBarState

    data class Visible(
        val kind: RoomMediaPlaybackKind,
        val title: String,
        val progress: Float,
        val isPlaying: Boolean,
        val isLoading: Boolean,
        val eventSink: (RoomMediaPlaybackBarEvent) -> Unit,
    ) : RoomMediaPlaybackBarState
}
