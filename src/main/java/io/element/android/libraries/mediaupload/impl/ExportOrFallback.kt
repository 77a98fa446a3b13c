package io.element.android.libraries.mediaupload.impl

import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import io.element.android.libraries.androidutils.file.safeDelete
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Exports [composition] to [outputFile]; when the export fails, the partial output is removed and
 * [fallback] is returned.
 */
internal suspend fun Transformer.exportOrFallback(composition: Composition, outputFile: File, fallback: File): File {
    val transformer = this
    return suspendCancellableCoroutine { continuation ->
        val listener = object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                transformer.removeListener(this)
                // The isActive check keeps a late callback from resuming an already cancelled
                // continuation.
                if (continuation.isActive) continuation.resume(outputFile)
            }

            override fun onError(
                composition: Composition,
                exportResult: ExportResult,
                exportException: ExportException,
            ) {
                transformer.removeListener(this)
                // On failure the partial output is removed and the fallback (for a crop, the
                // uncropped input) is returned.
                outputFile.safeDelete()
                if (continuation.isActive) continuation.resume(fallback)
            }
        }
        transformer.addListener(listener)
        continuation.invokeOnCancellation {
            transformer.removeListener(listener)
            transformer.cancel()
            outputFile.safeDelete()
        }
        transformer.start(composition, outputFile.path)
    }
}
