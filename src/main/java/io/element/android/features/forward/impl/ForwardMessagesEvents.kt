package io.element.android.features.forward.impl

/**
 * Sealed, so a when over these events can be exhaustive.
 */
sealed interface ForwardMessagesEvents {
    /**
     * Request to clear the error state.
     */
    data object ClearError : ForwardMessagesEvents
}
