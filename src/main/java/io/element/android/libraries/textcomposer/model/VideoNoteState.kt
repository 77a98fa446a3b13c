/*
 * A video note is idle, recording, or in preview with its recorded file, duration and whether it
 * is being sent.
 */
package io.element.android.libraries.textcomposer.model

import java.io.File
import kotlin.time.Duration

sealed interface VideoNoteState {
    data object Idle : VideoNoteState
    data class Recording(
        val stopRequestId: Long = 0L,
    ) : VideoNoteState
    data class Preview(
        val file: File,
        val duration: Duration,
        val isSending: Boolean,
    ) : VideoNoteState
}
