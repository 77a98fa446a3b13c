package io.element.android.features.messages.api.timeline.videonotes.composer

import io.element.android.libraries.textcomposer.model.VideoNoteRecorderEvent
import io.element.android.libraries.textcomposer.model.VideoNoteState
import java.io.File

/** The composer's video note: recorded in segments, then previewed to send or drop. */
data class VideoNoteComposerState(
    val videoNoteState: VideoNoteState,
    val eventSink: (VideoNoteComposerEvent) -> Unit,
)

sealed interface VideoNoteComposerEvent {
    data class RecorderEvent(val event: VideoNoteRecorderEvent) : VideoNoteComposerEvent

    /** The segments are merged and cropped into [file], ready to preview. */
    data class RecordingFinished(val file: File, val mimeType: String, val durationMs: Long) : VideoNoteComposerEvent
    data object SendVideoNote : VideoNoteComposerEvent
}
