package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.EventId

/** An event of a timeline: sent, by its id, or still local, by its transaction id. */
sealed interface EventOrTransactionId {
    data class Event(val eventId: EventId) : EventOrTransactionId
    data class Transaction(val transactionId: String) : EventOrTransactionId
}
