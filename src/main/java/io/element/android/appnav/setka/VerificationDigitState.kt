/*
 * Display states for each slot of a VerificationCodeEntry code.
 */
package io.element.android.appnav.setka

enum class VerificationDigitState {
    Empty,
    Filled,
    Success,
}
