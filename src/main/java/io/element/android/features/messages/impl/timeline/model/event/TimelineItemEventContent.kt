package io.element.android.features.messages.impl.timeline.model.event

import io.element.android.libraries.matrix.api.media.MediaSource

/** What an event of the timeline shows. */
sealed interface TimelineItemEventContent

data class TimelineItemTextContent(val body: String) : TimelineItemEventContent

/** An m.image message: the picture, by its file name. */
data class TimelineItemImageContent(val body: String, val source: MediaSource, val aspectRatio: Float?) : TimelineItemEventContent

/** An m.file message. */
data class TimelineItemFileContent(val body: String) : TimelineItemEventContent

/** A change of the room's state, told in a line. */
data class TimelineItemStateContent(val body: String) : TimelineItemEventContent
