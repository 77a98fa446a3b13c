package io.element.android.features.messages.impl.timeline.model.virtual

/** A timeline row that is no event. */
sealed interface TimelineItemVirtualModel

/** The day of the events below it. */
data class TimelineItemDaySeparatorModel(val formattedDate: String) : TimelineItemVirtualModel
