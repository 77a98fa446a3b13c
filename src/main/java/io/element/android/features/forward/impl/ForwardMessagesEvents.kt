package io.element.android.features.forward.impl

/**
 * Sealed, so a when over these events can be exhaustive.
 */
sealed interface ForwardMessagesEvents {
    /**
     * Request to clear the error state.
     */
    data object ClearError : ForwardMessagesEvents

    data class ToggleRoom(val roomId: io.element.android.libraries.matrix.api.core.RoomId) : ForwardMessagesEvents

    /** Sends the message to the rooms picked. */
    data object Forward : ForwardMessagesEvents
}
