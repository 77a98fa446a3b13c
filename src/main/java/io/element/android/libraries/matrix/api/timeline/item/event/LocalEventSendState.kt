package io.element.android.libraries.matrix.api.timeline.item.event

/** Where an event of the user's own stands on its way to the server. */
sealed interface LocalEventSendState {
    data object Sending : LocalEventSendState
    data class Failed(val error: String) : LocalEventSendState
}
