/*
 * Holds the inputs, errors, validity flags and busy status for both steps, plus the callback that
 * receives events.
 */
package io.element.android.features.preferences.impl.user.changephone

/**
 * As a data class, equality also compares eventSink, which is a lambda compared by reference.
 */
data class ChangePhoneNumberState(
    val step: ChangePhoneStep,
    val dialCode: String,
    val phoneNumber: String,
    val code: String,
    val phoneError: String?,
    val codeError: String?,
    val phoneShakeToken: Int,
    val codeShakeToken: Int,
    val phoneValid: Boolean,
    val codeValid: Boolean,
    val isBusy: Boolean,
    val eventSink: (ChangePhoneNumberEvent) -> Unit,
)
