/*
 * Lists the two steps that ChangePhoneNumberState.step can hold.
 */
package io.element.android.features.preferences.impl.user.changephone

enum class ChangePhoneStep {
    EnterPhone,
    EnterCode
}
