/*
 * Holds a voice message's file name, media source and length, with two sample messages for
 * previews.
 */
package io.element.android.features.messages.impl.timeline.model.event

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** A voice message: its file and length. */
data class TimelineItemVoiceContent(
    val body: String,
    val mediaSource: MediaSource,
    val duration: Duration,
)

open class TimelineItemVoiceContentProvider : PreviewParameterProvider<TimelineItemVoiceContent> {
    /**
     * A short and a long sample, 3 and 95 seconds, so previews show durations both under and over
     * a minute.
     */
    override val values: Sequence<TimelineItemVoiceContent> = sequenceOf(
        TimelineItemVoiceContent("voice.ogg", MediaSource("mxc://chat.example/voice"), 3.seconds),
        TimelineItemVoiceContent("voice.ogg", MediaSource("mxc://chat.example/long-voice"), 95.seconds),
    )
}
