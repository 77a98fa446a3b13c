/*
 * Declares the contract for syncing recovery and key backup with the homeserver, with progress
 * exposed through syncState. Several operations report failure through Result.
 */
package io.element.android.libraries.matrix.api.setka

import kotlinx.coroutines.flow.StateFlow

/**
 * Keeps key backup and recovery credentials in sync with the homeserver.
 */
interface SetkaServerRecoveryService {
    val syncState: StateFlow<SetkaServerRecoverySyncState>

    suspend fun uploadKeysToServer(): Result<Unit>

    /**
     * Returns no Result, so callers cannot tell whether an upload happened.
     */
    suspend fun uploadRecoveryKeyIfVerified(recoveryKey: String)

    suspend fun publishFreshRecoveryKeyAfterLogin(): Result<Unit>

    suspend fun syncWhenReady()

    suspend fun refreshAndSync(): Result<Unit>

    suspend fun evaluateLoginRecovery(): SetkaLoginRecoveryEvaluation

    suspend fun disableServerBackup(): Result<Unit>

    fun isSetkaSession(): Boolean
}
