package io.element.android.libraries.mediaupload.impl

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import io.element.android.libraries.mediaupload.api.FileTooLargeException
import io.element.android.libraries.mediaupload.api.MaxUploadSizeProvider
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaUploadInfo
import io.element.android.libraries.mediaupload.api.readContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Reads the picked file, refuses one larger than the server takes, and tells its kind and size. */
class DefaultMediaPreProcessor(
    private val context: Context,
    private val maxUploadSizeProvider: MaxUploadSizeProvider,
) : MediaPreProcessor {
    override suspend fun process(uri: Uri, mimeType: String, deleteOriginal: Boolean, config: MediaOptimizationConfig): Result<MediaUploadInfo> = withContext(Dispatchers.IO) {
        runCatching {
            val data = context.readContent(uri)
            val maxSize = maxUploadSizeProvider.getMaxUploadSize().getOrNull()
            if (maxSize != null && data.size > maxSize) throw FileTooLargeException(maxSize)
            val fileName = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: uri.lastPathSegment ?: "file"
            val info = mutableMapOf<String, Any>("mimetype" to mimeType, "size" to data.size)
            val msgtype = when {
                mimeType.startsWith("image/") -> "m.image".also {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
                    if (bounds.outWidth > 0) info += mapOf("w" to bounds.outWidth, "h" to bounds.outHeight)
                }
                mimeType.startsWith("video/") -> "m.video"
                else -> "m.file"
            }
            val file = File(context.cacheDir, "uploads/${System.nanoTime()}-$fileName").apply { parentFile?.mkdirs(); writeBytes(data) }
            if (deleteOriginal && uri.scheme == "file") uri.path?.let { File(it).delete() }
            MediaUploadInfo(file, mimeType, fileName, msgtype, info)
        }
    }
}
