/*
 * Lists the inputs of the change-phone flow: going back, editing the dial code, number and code,
 * continuing past the number, and submitting the code.
 */
package io.element.android.features.preferences.impl.user.changephone

sealed interface ChangePhoneNumberEvent {
    data object Back : ChangePhoneNumberEvent
    data class UpdateDialCode(val value: String) : ChangePhoneNumberEvent
    data class UpdatePhoneNumber(val value: String) : ChangePhoneNumberEvent
    data class UpdateCode(val value: String) : ChangePhoneNumberEvent
    data object Continue : ChangePhoneNumberEvent
    data object SubmitCode : ChangePhoneNumberEvent
}
