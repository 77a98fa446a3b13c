package io.element.android.appnav.setka

/**
 * Events sent from the view; ClearError clears the current error.
 */
sealed interface SetkaLoginVerificationEvents {
    data object ClearError : SetkaLoginVerificationEvents

    /** Sends a code to the account's e-mail. */
    data object SendEmailCode : SetkaLoginVerificationEvents

    /** The code typed so far; six digits are checked with the server. */
    data class ChangeCode(val code: String) : SetkaLoginVerificationEvents
}
