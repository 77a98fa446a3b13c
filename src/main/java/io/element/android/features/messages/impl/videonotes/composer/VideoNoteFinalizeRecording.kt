/*
 * Finishes a recording without merging: the file at out goes through finalizeVideoNoteFile, the
 * merging flag is cleared only once that returns, and the resulting file is sent to the composer's
 * event sink as an mp4 with the full duration.
 */
package io.element.android.features.messages.impl.videonotes.composer

import android.content.Context
import androidx.compose.runtime.MutableState
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerState
import io.element.android.features.messages.impl.videonotes.finalizeVideoNoteFile
import java.io.File

internal suspend fun videoNoteFinalizeRecording(
    context: Context,
    out: File,
    state: VideoNoteComposerState,
    fullDurationMs: Long,
    isMergingSegments: MutableState<Boolean>,
) {
    val square = finalizeVideoNoteFile(context, out)
    isMergingSegments.value = false
    state.eventSink(VideoNoteComposerEvent.RecordingFinished(square, "video/mp4", fullDurationMs))
}
