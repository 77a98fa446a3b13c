package io.element.android.features.messages.impl.videonotes

import android.content.Context
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.Transformer
import io.element.android.libraries.androidutils.file.safeDelete
import io.element.android.libraries.mediaupload.impl.exportOrFallback
import java.io.File

/**
 * Every output is 720×720, whatever the input resolution.
 */
private const val SQUARE_OUTPUT_SIZE = 720

/**
 * Run a square center-crop transform on the provided video file and return the new
 * square-cropped output. If the input is missing or empty, or the export fails, the
 * input file itself is returned; the input file is never deleted here.
 */
suspend fun cropVideoToSquare(context: Context, inputFile: File): File {
    // A missing or zero-length input skips the export and returns the same File, which callers
    // treat as "not cropped".
    if (!inputFile.exists() || inputFile.length() <= 0L) return inputFile
    // The name is timestamped, so outputs made in different milliseconds never overwrite each
    // other in the cache.
    val outputFile = File(context.cacheDir, "video-note-square-${System.currentTimeMillis()}.mp4")

    // Scaling to fit with crop fills the whole square and crops the overflow around the centre.
    val effect = Presentation.createForWidthAndHeight(
        SQUARE_OUTPUT_SIZE,
        SQUARE_OUTPUT_SIZE,
        Presentation.LAYOUT_SCALE_TO_FIT_WITH_CROP,
    )
    // The first list holds audio processors (none here); the second holds video effects.
    val effects = Effects(listOf(), listOf(effect))
    val mediaItem = MediaItem.fromUri(inputFile.toUri())
    val editedMediaItem = EditedMediaItem.Builder(mediaItem)
        .setEffects(effects)
        .build()
    val composition = EditedMediaItemSequence.withAudioAndVideoFrom(listOf(editedMediaItem))
        .let { Composition.Builder(it).build() }

    val transformer = Transformer.Builder(context)
        .setVideoMimeType(MimeTypes.VIDEO_H264)
        .setAudioMimeType(MimeTypes.AUDIO_AAC)
        .build()

    return transformer.exportOrFallback(composition, outputFile, inputFile)
}

/**
 * Crops [inputFile] to a square and deletes [inputFile] if cropping produced a
 * different output.
 */
suspend fun finalizeVideoNoteFile(context: Context, inputFile: File): File {
    val cropped = cropVideoToSquare(context, inputFile)
    // A different File means the crop succeeded, so the original is deleted and only the cropped
    // copy remains.
    if (cropped != inputFile) {
        inputFile.safeDelete()
    }
    return cropped
}
