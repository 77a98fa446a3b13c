/*
 * Declares the session's key backup and recovery as observable state flows plus suspend calls.
 * BackupState and RecoveryState are the values two of those flows carry. EnableRecoveryProgress
 * lists the steps enableRecoveryProgressStateFlow can carry, ending in Done with a recovery key.
 * RecoveryException names recovery failures: a backup already present on the server, or a secret
 * storage error that carries its own message.
 */
package io.element.android.libraries.matrix.api.encryption

import kotlinx.coroutines.flow.StateFlow

enum class BackupState { UNKNOWN, WAITING_FOR_SYNC, CREATING, ENABLING, RESUMING, ENABLED, DOWNLOADING, DISABLED, WRONG_BACKUP_VERSION }

/**
 * INCOMPLETE is the value that makes DefaultIndicatorService show the red dot on the room list's
 * top bar.
 */
enum class RecoveryState { UNKNOWN, WAITING_FOR_SYNC, DISABLED, ENABLED, INCOMPLETE }

sealed interface EnableRecoveryProgress {
    data object Starting : EnableRecoveryProgress

    data object CreatingBackup : EnableRecoveryProgress

    data object CreatingRecoveryKey : EnableRecoveryProgress

    data object BackingUp : EnableRecoveryProgress

    /**
     * This is the only step that carries data: the recovery key that recover later takes.
     */
    data class Done(val recoveryKey: String) : EnableRecoveryProgress
}

sealed class RecoveryException(message: String) : Exception(message) {
    /**
     * Takes no message parameter, so its text is always the fixed one given here.
     */
    class BackupExistsOnServer : RecoveryException("A key backup already exists on the server")

    class SecretStorage(message: String) : RecoveryException(message)
}

/**
 * The session's key backup and recovery (secret storage).
 */
interface EncryptionService {
    val backupStateStateFlow: StateFlow<BackupState>
    val recoveryStateStateFlow: StateFlow<RecoveryState>
    val enableRecoveryProgressStateFlow: StateFlow<EnableRecoveryProgress>

    suspend fun enableBackups(): Result<Unit>

    suspend fun enableRecovery(waitForBackupsToBeEnabled: Boolean): Result<Unit>

    /** A new recovery key, replacing the old one. */
    suspend fun resetRecoveryKey(): Result<String>

    /** Restores the keys with [recoveryKey]. */
    suspend fun recover(recoveryKey: String): Result<Unit>

    suspend fun disableRecovery(): Result<Unit>
}
