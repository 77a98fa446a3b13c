/*
 * Reports whether a login verification email was sent, and to which address.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginVerificationEmailResult(
    val sent: Boolean,
    val email: String = "",
)
