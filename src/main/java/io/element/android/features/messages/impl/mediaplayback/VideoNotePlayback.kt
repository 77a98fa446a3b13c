/*
 * Declares a video-note playback contract: StateFlows expose progress, playing and loading flags,
 * the active event and room, and the blur hash and thumbnail. Methods attach a source for an event
 * and room, set source visibility and control playback.
 */
package io.element.android.features.messages.impl.mediaplayback

import android.net.Uri

import androidx.media3.exoplayer.ExoPlayer

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.media.MediaSource

import kotlinx.coroutines.flow.StateFlow

interface VideoNotePlayback {
    val progress: StateFlow<Float>
    val isPlaying: StateFlow<Boolean>
    val isLoading: StateFlow<Boolean>
    val activeEventId: StateFlow<EventId?>
    val activeRoomId: StateFlow<RoomId?>
    val blurHash: StateFlow<String?>
    val thumbnailSource: StateFlow<MediaSource?>
    val isSourceVisible: StateFlow<Boolean>
    /**
     * This is nullable, so callers must handle the case where no ExoPlayer is present.
     */
    val player: ExoPlayer?

    fun attachSource(eventId: EventId, roomId: RoomId, uri: Uri, thumbnailSource: MediaSource?, blurHash: String?)

    fun isActive(eventId: EventId): Boolean

    fun setSourceVisible(visible: Boolean)

    fun play()

    fun pause()

    fun seekToProgress(fraction: Float)

    fun stop()
}
