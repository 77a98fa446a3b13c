/*
 * Lets a presenter end the phone-number change flow, reporting whether anything changed.
 */
package io.element.android.features.preferences.impl.user.changephone

interface ChangePhoneNumberNavigator {
    fun close(changed: Boolean = false)
}
