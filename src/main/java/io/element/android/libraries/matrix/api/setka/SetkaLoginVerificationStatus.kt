/*
 * Current verification state; only required must be supplied, and the other fields default to
 * false, zero or empty.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginVerificationStatus(
    val required: Boolean,
    val verified: Boolean = false,
    val ip: String = "",
    val region: String = "",
    val expiresAt: Long = 0L,
    val emailAvailable: Boolean = false,
    val emailHint: String = "",
    val recoveryBackupAvailable: Boolean = false
)
