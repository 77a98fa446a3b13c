package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.DisposableEffectResult

import io.element.android.features.messages.impl.mediaplayback.VideoNotePlayback
import io.element.android.libraries.matrix.api.core.EventId

/**
 * Cleanup when the ring leaves composition: if this event is the active one in [roomPlayback], marks its
 * source as no longer visible.
 */
internal class InlinePlaybackDisposeResult(
    private val eventId: EventId?,
    private val roomPlayback: VideoNotePlayback?,
) : DisposableEffectResult {
    override fun dispose() {
        // Do not stop shared playback on view disposal.
        if (eventId == null || roomPlayback == null || !roomPlayback.isActive(eventId)) return
        // This only runs when this event is the active one, so disposing any other ring leaves the
        // active source visible.
        roomPlayback.setSourceVisible(false)
    }
}
