/*
 * Outcome of a verification step; method is plain text, and backup availability defaults false.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginVerificationResult(
    val verified: Boolean,
    val method: String,
    val recoveryBackupAvailable: Boolean = false
)
