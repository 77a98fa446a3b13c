package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.collections.immutable.ImmutableList

/** The rows of the timeline, oldest first, and the event it is opened at. */
data class TimelineState(
    val timelineItems: ImmutableList<TimelineItem>,
    val timelineMode: Timeline.Mode,
    val focusedEventId: EventId?,
)
