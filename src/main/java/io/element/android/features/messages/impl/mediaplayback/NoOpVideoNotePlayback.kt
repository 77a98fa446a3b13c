/*
 * Supplies a VideoNotePlayback that plays nothing. Every flow starts at an idle value, there is no
 * player, and every command returns without effect. Callers can collect its flows and call it
 * without first checking whether real video-note playback exists.
 */
package io.element.android.features.messages.impl.mediaplayback

import android.net.Uri
import androidx.media3.exoplayer.ExoPlayer
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlinx.coroutines.flow.MutableStateFlow

object NoOpVideoNotePlayback : VideoNotePlayback {
    private val emptyEventId = MutableStateFlow<EventId?>(null)
    private val emptyRoomId = MutableStateFlow<RoomId?>(null)
    /**
     * Source visibility starts true while playing and loading start false, so a collector sees a
     * visible but idle source.
     */
    private val emptySourceVisible = MutableStateFlow(true)
    private val emptyProgress = MutableStateFlow(0f)
    private val emptyPlaying = MutableStateFlow(false)
    private val emptyLoading = MutableStateFlow(false)
    private val emptyThumbnail = MutableStateFlow<MediaSource?>(null)
    private val emptyBlurHash = MutableStateFlow<String?>(null)

    /**
     * Each override returns the matching backing flow instance, so a value written through one
     * reference is seen by every collector of the other.
     */
    override val activeEventId: MutableStateFlow<EventId?> = emptyEventId
    override val activeRoomId: MutableStateFlow<RoomId?> = emptyRoomId
    override val isSourceVisible: MutableStateFlow<Boolean> = emptySourceVisible
    override val progress: MutableStateFlow<Float> = emptyProgress
    override val isPlaying: MutableStateFlow<Boolean> = emptyPlaying
    override val isLoading: MutableStateFlow<Boolean> = emptyLoading
    override val thumbnailSource: MutableStateFlow<MediaSource?> = emptyThumbnail
    override val blurHash: MutableStateFlow<String?> = emptyBlurHash
    /**
     * A null player tells consumers there is no surface to render.
     */
    override val player: ExoPlayer? = null

    /**
     * Reports no event as active, in line with the initial null activeEventId.
     */
    override fun isActive(eventId: EventId) = false

    /**
     * The arguments are dropped, so activeEventId, thumbnailSource and blurHash keep their values
     * after this call.
     */
    override fun attachSource(
        eventId: EventId,
        roomId: RoomId,
        uri: Uri,
        thumbnailSource: MediaSource?,
        blurHash: String?,
    ) = Unit

    override fun setSourceVisible(visible: Boolean) = Unit

    override fun play() = Unit

    override fun pause() = Unit

    override fun stop() = Unit

    override fun seekToProgress(fraction: Float) = Unit
}
