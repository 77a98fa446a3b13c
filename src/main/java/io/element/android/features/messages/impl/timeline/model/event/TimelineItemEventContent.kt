package io.element.android.features.messages.impl.timeline.model.event

/** What an event of the timeline shows. */
sealed interface TimelineItemEventContent

data class TimelineItemTextContent(val body: String) : TimelineItemEventContent

/** A change of the room's state, told in a line. */
data class TimelineItemStateContent(val body: String) : TimelineItemEventContent
