/*
 * Marks the event fixed at construction as fully read in the presenter's room, looked up when
 * invoked.
 */
package io.element.android.features.messages.impl

import io.element.android.libraries.matrix.api.core.EventId

internal class MarkAsFullyReadAction(private val presenter: MessagesPresenter, private val eventId: EventId) {
    suspend operator fun invoke() {
        presenter.markAsFullyRead.invoke(presenter.room.roomId, eventId)
    }
}
