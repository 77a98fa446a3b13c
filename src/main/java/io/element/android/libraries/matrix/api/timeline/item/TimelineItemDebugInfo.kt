package io.element.android.libraries.matrix.api.timeline.item

/** The raw JSON of an event, for its debug view. */
data class TimelineItemDebugInfo(val originalJson: String?)
