/*
 * Removes state-change events from the main timeline of a Setka channel, then drops day separators
 * left with no events beneath them. filterSetkaChannelMainTimeline filters and passes its result
 * to withoutOrphanDayDividers, which checks each separator through
 * hasVisibleEventBeforeNextDivider. Rooms that are not channels, and thread timelines, pass
 * through unchanged.
 */
package io.element.android.features.messages.impl.channel

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

fun filterSetkaChannelMainTimeline(
    items: ImmutableList<TimelineItem>,
    isSetkaChannel: Boolean,
    timelineMode: Timeline.Mode,
): ImmutableList<TimelineItem> {
    // The same list instance is returned here, so nothing is copied on the pass-through path.
    if (!isSetkaChannel || timelineMode is Timeline.Mode.Thread) {
        return items
    }
    val filtered = items.mapNotNull { item ->
        when (item) {
            is TimelineItem.Event -> if (item.content !is TimelineItemStateContent) item else null
            is TimelineItem.GroupedEvents -> {
                // A group of three events holding one state event becomes a copy with two; a group
                // of only state events disappears.
                val kept = item.events.filter { it.content !is TimelineItemStateContent }
                when {
                    kept.isEmpty() -> null
                    // The original group object is kept when nothing was removed.
                    kept.size == item.events.size -> item
                    else -> item.copy(events = kept.toImmutableList())
                }
            }
            is TimelineItem.Virtual -> item
        }
    }.toImmutableList()
    return withoutOrphanDayDividers(filtered)
}

/**
 * After subscriber filtering, some day separators have nothing below them before the next separator.
 */
private fun withoutOrphanDayDividers(items: ImmutableList<TimelineItem>): ImmutableList<TimelineItem> {
    return items.filterIndexed { index, item ->
        if (item !is TimelineItem.Virtual || item.model !is TimelineItemDaySeparatorModel) {
            return@filterIndexed true
        }
        hasVisibleEventBeforeNextDivider(items, index)
    }.toImmutableList()
}

private fun hasVisibleEventBeforeNextDivider(items: ImmutableList<TimelineItem>, dividerIndex: Int): Boolean {
    // Scans forward from the separator, so one at the very end of the list finds nothing and is
    // dropped.
    for (j in dividerIndex + 1 until items.size) {
        when (val next = items[j]) {
            is TimelineItem.Event, is TimelineItem.GroupedEvents -> return true
            is TimelineItem.Virtual -> {
                // Other virtual items neither keep the separator nor end the search.
                if (next.model is TimelineItemDaySeparatorModel) return false
            }
        }
    }
    return false
}
