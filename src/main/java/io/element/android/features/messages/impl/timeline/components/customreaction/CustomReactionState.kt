package io.element.android.features.messages.impl.timeline.components.customreaction

import io.element.android.emojibasebindings.EmojibaseStore
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/** The sheet of reactions to pick for one message. */
data class CustomReactionState(
    val target: Target,
    val recentEmojis: ImmutableList<String>,
    /** The keys the user has already reacted with to the message. */
    val selectedEmoji: ImmutableSet<String>,
    val eventSink: (CustomReactionEvent) -> Unit,
) {
    sealed interface Target {
        data object None : Target
        data class Success(val event: ReactionTargetEvent, val emojibaseStore: EmojibaseStore?) : Target
    }
}

/** The message reacted to. */
data class ReactionTargetEvent(val eventId: EventId?) {
    val eventOrTransactionId: EventOrTransactionId get() = EventOrTransactionId.Event(eventId!!)
}

sealed interface CustomReactionEvent {
    data class ShowCustomReactionSheet(val eventId: EventId) : CustomReactionEvent
    data object DismissCustomReactionSheet : CustomReactionEvent
}
