package io.element.android.features.messages.impl.videonotes.composer

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerState
import io.element.android.features.messages.impl.videonotes.finalizeVideoNoteFile
import io.element.android.libraries.androidutils.file.safeDelete
import java.io.File

internal suspend fun videoNoteMergeSegments(
    context: Context,
    allSegments: List<File>,
    out: File,
    segments: SnapshotStateList<File>,
    state: VideoNoteComposerState,
    fullDurationMs: Long,
    isMergingSegments: MutableState<Boolean>,
) {
    val merged = concatVideoSegments(context, allSegments)
    // Segments are deleted only when the merge yields a file other than out, and the merged file
    // itself is always kept.
    if (merged != out) {
        for (segment in allSegments) {
            if (segment != merged) segment.safeDelete()
        }
    }
    // The list is cleared even when out was returned, so the segments are no longer tracked.
    segments.clear()
    val square = finalizeVideoNoteFile(context, merged)
    // The merging flag is cleared before RecordingFinished is sent.
    isMergingSegments.value = false
    state.eventSink(VideoNoteComposerEvent.RecordingFinished(square, "video/mp4", fullDurationMs))
}
