package io.element.android.appnav.setka

/**
 * Events sent from the view; ClearError clears the current error.
 */
internal sealed interface SetkaLoginVerificationEvents {
    data object ClearError : SetkaLoginVerificationEvents
}
