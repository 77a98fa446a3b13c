/*
 * Reports whether a recovery backup is available and carries its key.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaLoginRecoveryBackupResult(
    val available: Boolean,
    val recoveryKey: String = "",
)
