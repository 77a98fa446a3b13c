/*
 * Marks the room's latest event as fully read and closes the screen, with an atomic flag
 * preventing overlapping runs.
 */
package io.element.android.features.messages.impl

import kotlinx.coroutines.launch

import timber.log.Timber

internal class MarkLatestEventAsFullyRead(private val presenter: MessagesPresenter) {
    suspend operator fun invoke() {
        // getAndSet returns the prior value, so an overlapping call sees true and exits.
        if (presenter.markingAsReadAndExiting.getAndSet(true)) {
            return
        }

        presenter.room.liveTimeline.getLatestEventId().fold(
            onFailure = {
                Timber.w(it, "Failed to get latest event id to mark as fully read")
                presenter.navigator.close()
                // The flag is intentionally left set, the screen is closing
                return
            },
            onSuccess = { eventId ->
                eventId?.let { id ->
                    presenter.sessionCoroutineScope.launch {
                        // Launched on the session scope without awaiting, so closing never waits
                        // for it; a null id marks nothing.
                        MarkAsFullyReadAction(presenter, id).invoke()
                    }
                }
                presenter.navigator.close()
            },
        )
        presenter.markingAsReadAndExiting.set(false)
    }
}
