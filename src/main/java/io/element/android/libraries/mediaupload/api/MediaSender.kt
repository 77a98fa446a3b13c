package io.element.android.libraries.mediaupload.api

import android.net.Uri
import java.io.File
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset

/** A file ready to go: read, checked against the server's limit, with what the event tells of it. */
data class MediaUploadInfo(val file: File, val mimeType: String, val fileName: String, val msgtype: String, val info: Map<String, Any>)

/** The file is larger than the homeserver takes. */
class FileTooLargeException(val maxSize: Long) : Exception("The file is larger than $maxSize bytes")

/** Reads a picked file and makes it ready to upload. */
interface MediaPreProcessor {
    /** Copies the file into the app's cache; [deleteOriginal] removes a picked file of the app's own. */
    suspend fun process(uri: Uri, mimeType: String, deleteOriginal: Boolean, config: MediaOptimizationConfig): Result<MediaUploadInfo>
}

/** How media are sent: images compressed or as they are, videos at the quality picked. */
data class MediaOptimizationConfig(val compressImages: Boolean, val videoCompressionPreset: VideoCompressionPreset = VideoCompressionPreset.HIGH)

interface MediaOptimizationConfigProvider {
    suspend fun get(): MediaOptimizationConfig
}

/** The size of the largest file the homeserver takes. */
interface MaxUploadSizeProvider {
    suspend fun getMaxUploadSize(): Result<Long>
}

/** Sends picked media to a room, or to a thread of it. */
interface MediaSender {
    /** [extraContent] goes into the event's content beside the file, as a video note's marker. */
    suspend fun sendMedia(uri: Uri, mimeType: String, inReplyToEventId: String? = null, extraContent: Map<String, Boolean> = emptyMap()): Result<Unit>
}

interface MediaSenderFactory {
    fun create(timelineMode: Timeline.Mode): MediaSender
}
