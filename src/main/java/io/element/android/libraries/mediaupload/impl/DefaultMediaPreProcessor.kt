package io.element.android.libraries.mediaupload.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.Transformer
import io.element.android.libraries.mediaupload.api.FileTooLargeException
import io.element.android.libraries.mediaupload.api.MaxUploadSizeProvider
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaUploadInfo
import io.element.android.libraries.mediaupload.api.readContent
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.roundToInt

/** The longest side, in pixels, of an image sent optimised. */
private const val OPTIMISED_IMAGE_SIDE = 1920
private const val OPTIMISED_IMAGE_QUALITY = 80

/**
 * Reads the picked file, optimises it as the settings ask (images scaled down and compressed
 * again, videos at the quality picked), refuses one larger than the server takes, and tells its
 * kind and size.
 */
class DefaultMediaPreProcessor(
    private val context: Context,
    private val maxUploadSizeProvider: MaxUploadSizeProvider,
) : MediaPreProcessor {
    override suspend fun process(uri: Uri, mimeType: String, deleteOriginal: Boolean, config: MediaOptimizationConfig): Result<MediaUploadInfo> = withContext(Dispatchers.IO) {
        runCatching {
            val original = context.readContent(uri)
            // An optimised image is sent only where it comes out smaller.
            val optimised = if (config.compressImages && mimeType.startsWith("image/") && mimeType != "image/gif") optimiseImage(original, mimeType) else null
            val data = optimised?.takeIf { it.size < original.size } ?: original
            val sentMimeType = if (data !== original && mimeType != "image/png") "image/jpeg" else mimeType
            val fileName = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            } ?: uri.lastPathSegment ?: "file"
            val written = File(context.cacheDir, "uploads/${System.nanoTime()}-${File(fileName).name}").apply { parentFile?.mkdirs(); writeBytes(data) }
            val file = if (mimeType.startsWith("video/")) transcodeVideo(written, config.videoCompressionPreset) else written
            val maxSize = maxUploadSizeProvider.getMaxUploadSize().getOrNull()
            if (maxSize != null && file.length() > maxSize) {
                file.delete()
                throw FileTooLargeException(maxSize)
            }
            val info = mutableMapOf<String, Any>("mimetype" to sentMimeType, "size" to file.length())
            val msgtype = when {
                mimeType.startsWith("image/") -> "m.image".also {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
                    if (bounds.outWidth > 0) info += mapOf("w" to bounds.outWidth, "h" to bounds.outHeight)
                }
                mimeType.startsWith("video/") -> "m.video"
                else -> "m.file"
            }
            if (deleteOriginal && uri.scheme == "file") uri.path?.let { File(it).delete() }
            MediaUploadInfo(file, sentMimeType, fileName, msgtype, info)
        }
    }

    /** The image no longer than [OPTIMISED_IMAGE_SIDE] on its longest side, compressed again; null when it cannot be read. */
    private fun optimiseImage(data: ByteArray, mimeType: String): ByteArray? {
        val stored = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return null
        // Compressing again drops the EXIF orientation, so the pixels are turned as it says first.
        val rotation = ExifInterface(ByteArrayInputStream(data)).rotationDegrees
        val bitmap = if (rotation != 0) Bitmap.createBitmap(stored, 0, 0, stored.width, stored.height, Matrix().apply { postRotate(rotation.toFloat()) }, true) else stored
        val scale = OPTIMISED_IMAGE_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt(), true) else bitmap
        val format = if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return ByteArrayOutputStream().also { scaled.compress(format, OPTIMISED_IMAGE_QUALITY, it) }.toByteArray()
    }

    /**
     * The video brought down to the height [preset] allows through Media3 Transformer (high
     * quality keeps it as it is); [input] itself where it is no taller or the export fails.
     */
    private suspend fun transcodeVideo(input: File, preset: VideoCompressionPreset): File {
        val height = when (preset) {
            VideoCompressionPreset.HIGH -> return input
            VideoCompressionPreset.STANDARD -> 720
            VideoCompressionPreset.LOW -> 480
        }
        val inputHeight = runCatching {
            MediaMetadataRetriever().run {
                setDataSource(input.path)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull().also { release() }
            }
        }.getOrNull()
        if (inputHeight != null && inputHeight <= height) return input
        val item = EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(input)))
            .setEffects(Effects(listOf(), listOf(Presentation.createForHeight(height))))
            .build()
        val composition = Composition.Builder(EditedMediaItemSequence.withAudioAndVideoFrom(listOf(item))).build()
        val output = File(input.parentFile, "${input.nameWithoutExtension}-$height.mp4")
        // The transformer runs on the main thread's looper.
        val result = withContext(Dispatchers.Main) {
            Transformer.Builder(context).setVideoMimeType(MimeTypes.VIDEO_H264).build().exportOrFallback(composition, output, input)
        }
        if (result != input) input.delete()
        return result
    }
}
