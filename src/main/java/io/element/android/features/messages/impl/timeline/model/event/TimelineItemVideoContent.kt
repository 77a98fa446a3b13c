/*
 * Models the content of a video event, which is either an ordinary video or a video note marked by
 * a private flag, and supplies sample values for previews.
 */
package io.element.android.features.messages.impl.timeline.model.event

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.element.android.libraries.matrix.api.media.MediaSource

/** An m.video message: a video, or a video note (round, recorded in the composer). */
data class TimelineItemVideoContent(
    val caption: String?,
    val formattedCaption: CharSequence?,
    val blurHash: String?,
    val aspectRatio: Float?,
    val thumbnailSource: MediaSource?,
    val thumbnailWidth: Int?,
    val thumbnailHeight: Int?,
    val mediaSource: MediaSource,
    val duration: Long?,
    private val videoNote: Boolean,
) : TimelineItemEventContent {
    /**
     * Blank or null captions count as none, so a caption of only spaces is not shown.
     */
    val showCaption: Boolean get() = !caption.isNullOrBlank()

    /**
     * The only read access to the private flag.
     */
    fun isVideoNote(): Boolean = videoNote

    companion object {
        /** The key of m.video content that marks a video note. */
        const val VIDEO_NOTE_KEY = "setka.video_note"
    }
}

open class TimelineItemVideoContentProvider : PreviewParameterProvider<TimelineItemVideoContent> {
    /**
     * Three samples: a plain video, a note and a captioned video.
     */
    override val values: Sequence<TimelineItemVideoContent> = sequenceOf(
        aTimelineItemVideoContent(),
        aTimelineItemVideoContent(videoNote = true),
        aTimelineItemVideoContent(caption = "A caption"),
    )
}

/**
 * Notes get a square ratio of 1 and other videos 1.33, and every sample shares a duration of 5_000
 * and one mxc source.
 */
fun aTimelineItemVideoContent(caption: String? = null, videoNote: Boolean = false) = TimelineItemVideoContent(
    caption = caption,
    formattedCaption = null,
    blurHash = "TQF5:I_NtRE4kXt7Z#MwkCIARPjr",
    aspectRatio = if (videoNote) 1f else 1.33f,
    thumbnailSource = null,
    thumbnailWidth = null,
    thumbnailHeight = null,
    mediaSource = MediaSource("mxc://chat.example/video"),
    duration = 5_000,
    videoNote = videoNote,
)
