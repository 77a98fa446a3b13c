package io.element.android.features.messages.impl.timeline.model

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemVirtualModel
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.TimelineItemDebugInfo
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.collections.immutable.ImmutableList

/** One row of a room's timeline. */
sealed interface TimelineItem {
    data class Event(
        val eventId: EventId,
        val senderId: UserId,
        val senderName: String?,
        val senderAvatarUrl: String?,
        val isMine: Boolean,
        val timestamp: Long,
        val content: TimelineItemEventContent,
        val reactions: ImmutableList<TimelineItemReaction>,
        /** In a channel's main timeline, how many replies the post's thread holds. */
        val threadReplyCount: Long,
        /** The event as the server sent it, for its source. */
        val debugInfo: TimelineItemDebugInfo = TimelineItemDebugInfo(null),
    ) : TimelineItem {
        val eventOrTransactionId: EventOrTransactionId get() = EventOrTransactionId.Event(eventId)
    }

    /** Several state events in a row, shown together. */
    data class GroupedEvents(val events: ImmutableList<Event>) : TimelineItem

    data class Virtual(val model: TimelineItemVirtualModel) : TimelineItem
}

/** The reactions of one key under a message: an emoji, or the mxc URL of a custom one. */
data class TimelineItemReaction(val key: String, val count: Int, val isHighlighted: Boolean)
