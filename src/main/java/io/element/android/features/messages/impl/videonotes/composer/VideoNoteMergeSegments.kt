/*
 * Completes a multi-segment recording: the segments are joined with the media3 Transformer into
 * one mp4 in the cache, and the leftover segment files are removed. The segment list is then
 * emptied, and the joined file is finalized and reported to the composer as RecordingFinished,
 * with the merging flag cleared just before.
 */
package io.element.android.features.messages.impl.videonotes.composer

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerEvent
import io.element.android.features.messages.api.timeline.videonotes.composer.VideoNoteComposerState
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Transformer
import io.element.android.libraries.mediaupload.impl.exportOrFallback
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
    // For [a, b, out] this is a new cache file; for [out] alone, or when the export falls back, it
    // is out itself.
    val merged = concatVideoSegments(context, allSegments)
    // Segments are deleted only when the result is a different file, and the result itself is
    // always kept.
    if (merged != out) {
        for (segment in allSegments) {
            if (segment != merged) segment.safeDelete()
        }
    }
    segments.clear()
    val square = finalizeVideoNoteFile(context, merged)
    isMergingSegments.value = false
    state.eventSink(VideoNoteComposerEvent.RecordingFinished(square, "video/mp4", fullDurationMs))
}

/**
 * Joins the segments, one after the other, into a new file of the cache. A single segment is
 * returned as it is; when the export fails, the last segment (the one recorded into `out`) is.
 */
internal suspend fun concatVideoSegments(context: Context, segments: List<File>): File {
    // An empty list throws here, since last() has no element.
    if (segments.size < 2) return segments.last()
    val outputFile = File(context.cacheDir, "video-note-merged-${System.currentTimeMillis()}.mp4")
    val items = segments.map { EditedMediaItem.Builder(MediaItem.fromUri(it.toUri())).build() }
    val composition = Composition.Builder(EditedMediaItemSequence.withAudioAndVideoFrom(items)).build()
    return Transformer.Builder(context).build().exportOrFallback(composition, outputFile, segments.last())
}
