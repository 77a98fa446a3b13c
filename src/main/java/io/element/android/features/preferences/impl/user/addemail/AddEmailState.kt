/*
 * Holds one immutable snapshot of the add-email screen, pairing entered text and its validation
 * with the busy flag and the event callback.
 */
package io.element.android.features.preferences.impl.user.addemail

data class AddEmailState(
    val step: AddEmailStep,
    val email: String,
    val code: String,
    val emailError: String?,
    val codeError: String?,
    val emailShakeToken: Int,
    val codeShakeToken: Int,
    val emailValid: Boolean,
    val codeValid: Boolean,
    val isBusy: Boolean,
    val eventSink: (AddEmailEvent) -> Unit,
)
