/*
 * Orders the add-email flow: entering the address comes before the code.
 */
package io.element.android.features.preferences.impl.user.addemail

enum class AddEmailStep {
    EnterEmail,
    EnterCode,
}
