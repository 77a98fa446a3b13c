// Stand-in for the device's camera and microphone: no camera library is served here and none
// runs under Robolectric. The preview is a plain shape in the lens's colour, and each recording
// is an MP4 of silence (16-bit PCM, mono) as long as the time between its start and its stop.
package io.element.android.stubs.camera

import android.hardware.camera2.CameraCharacteristics
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.muxer.BufferInfo
import androidx.media3.muxer.Mp4Muxer
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

class StandInCamera {
    private var file: File? = null
    private var startedAtMs = 0L

    val isRecording: Boolean get() = file != null

    /** Starts recording into [file] through the lens facing [lensFacing] (CameraCharacteristics.LENS_FACING_*). */
    @Suppress("UNUSED_PARAMETER")
    fun startRecording(file: File, lensFacing: Int) {
        this.file = file
        startedAtMs = SystemClock.elapsedRealtime()
    }

    /** Stops the recording and writes its file; returns its length in milliseconds. */
    fun stopRecording(): Long {
        val output = file ?: return 0L
        file = null
        val durationMs = (SystemClock.elapsedRealtime() - startedAtMs).coerceAtLeast(CHUNK_MS)
        val format = Format.Builder()
            .setSampleMimeType(MimeTypes.AUDIO_RAW)
            .setPcmEncoding(C.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE)
            .setChannelCount(1)
            .build()
        FileOutputStream(output).use { stream ->
            val muxer = Mp4Muxer.Builder(stream).build()
            val track = muxer.addTrack(format)
            val chunk = ByteArray((SAMPLE_RATE * CHUNK_MS / 1000 * 2).toInt())
            for (startMs in 0 until durationMs step CHUNK_MS) {
                muxer.writeSampleData(track, ByteBuffer.wrap(chunk), BufferInfo(startMs * 1000, chunk.size, C.BUFFER_FLAG_KEY_FRAME))
            }
            muxer.close()
        }
        return durationMs
    }

    /** What the lens sees: one solid shape, blue for the front camera and green for the back one. */
    @Composable
    fun Preview(lensFacing: Int, modifier: Modifier = Modifier) {
        Box(modifier.background(if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) Color(0xFF1E5AA8) else Color(0xFF2E7D32)))
    }

    private companion object {
        const val SAMPLE_RATE = 16_000
        const val CHUNK_MS = 100L
    }
}
