/*
 * Holds a preview lambda that draws the playback bar in its visible video-note state, playing at
 * 0.42 progress with an event sink that ignores events.
 */
package io.element.android.features.messages.impl.mediaplayback

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    val visibleVideoNotePreview: @Composable () -> Unit = {
        RoomMediaPlaybackBarView(
            state = RoomMediaPlaybackBarState.Visible(
                kind = RoomMediaPlaybackKind.VideoNote,
                title = "Видео-кружок",
                progress = 0.42f,
                isPlaying = true,
                isLoading = false,
                eventSink = {},
            ),
        )
    }
}
