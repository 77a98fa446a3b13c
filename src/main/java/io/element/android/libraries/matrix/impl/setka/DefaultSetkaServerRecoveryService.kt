/*
 * Keeps a session's encryption recovery key in step with a copy held on a Setka server, and does
 * this only when the session's homeserver is a Setka one. Most entry points take one mutex, wait
 * for the encryption service's backup and recovery states to settle, and read the server's
 * login-verification status. Depending on that status and the local recovery state, they restore
 * local recovery from the server's key, create a fresh key (enable recovery or reset it) and
 * upload it, or only report. Progress and outcome go out through syncState, which failures move to
 * Error or back to the earlier value. On non-Setka sessions the public methods return success or
 * do nothing.
 */
package io.element.android.libraries.matrix.impl.setka

import android.util.Log
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.EnableRecoveryProgress
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.encryption.RecoveryException
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryEvaluation
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationService
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationStatus
import io.element.android.libraries.matrix.api.setka.SetkaPendingRecoveryKeyStore
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoveryService
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoverySyncState
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * One instance per session scope, bound as the SetkaServerRecoveryService for that session.
 */
@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
class DefaultSetkaServerRecoveryService(
    matrixClient: MatrixClient,
    internal val encryptionService: EncryptionService,
    private val setkaLoginVerificationService: SetkaLoginVerificationService,
    private val pendingRecoveryKeyStore: SetkaPendingRecoveryKeyStore,
    @SessionCoroutineScope scope: CoroutineScope,
) : SetkaServerRecoveryService {
    /**
     * Serialises every flow that may create, restore or upload a key. kotlinx Mutex is not
     * reentrant, so the private helpers called while it is held must never take it again.
     */
    private val syncMutex = Mutex()

    /**
     * Starts as Unknown. Long operations set Checking or Uploading first and replace it with a
     * final state when they finish.
     */
    private val _syncState = MutableStateFlow(SetkaServerRecoverySyncState.Unknown)
    override val syncState: StateFlow<SetkaServerRecoverySyncState> = _syncState.asStateFlow()

    private val isSetkaSession: Boolean = SetkaMatrixConfig.isSetkaHomeserver(
        matrixClient.sessionId.value.substringAfter(':', ""),
    )

    override fun isSetkaSession(): Boolean = isSetkaSession

    init {
        if (isSetkaSession) {
            // Runs once at session start in the session scope. Any failure, including a timeout
            // while waiting for encryption, is only logged and leaves the state where it stopped.
            scope.launch {
                runCatching {
                    // Under the same lock as every other sync, so two of them never make two keys.
                    syncMutex.withLock {
                        awaitEncryptionReady()
                        refreshSyncStateFromLocalAndServer()
                    }
                }.onFailure { error ->
                    Timber.w(error, "Failed to refresh Setka recovery state on session start")
                }
            }
        }
    }

    /**
     * Runs under the lock. If the status cannot be fetched, the result is NeedsVerification.
     * ProceedWithFreshKey is returned only when a server key was actually applied and local
     * recovery ended up ENABLED.
     */
    override suspend fun evaluateLoginRecovery(): SetkaLoginRecoveryEvaluation {
        if (!isSetkaSession) return SetkaLoginRecoveryEvaluation.ProceedWithoutFreshKey
        return syncMutex.withLock {
            awaitEncryptionReady()
            log("Evaluating Setka login recovery")
            val status = fetchStatus() ?: return@withLock SetkaLoginRecoveryEvaluation.NeedsVerification
            val localRecoveryState = encryptionService.recoveryStateStateFlow.value

            // This covers a login the server does not gate or has already verified.
            if (!status.required || status.verified) {
                if (localRecoveryState == RecoveryState.ENABLED) {
                    // As in refreshSyncStateFromLocalAndServer: Synced only while the server holds the copy.
                    _syncState.value = if (status.recoveryBackupAvailable) SetkaServerRecoverySyncState.Synced else SetkaServerRecoverySyncState.ServerBackupMissing
                    log("Login already verified and local recovery enabled")
                    return@withLock SetkaLoginRecoveryEvaluation.ProceedWithoutFreshKey
                }

                // If the local side has no recovery but the server holds a key, that key is tried
                // first. Success lets login continue with restored recovery.
                if (status.recoveryBackupAvailable && applyServerRecoveryKeyForLogin()) {
                    return@withLock SetkaLoginRecoveryEvaluation.ProceedWithFreshKey
                }

                _syncState.value = SetkaServerRecoverySyncState.Synced
                log("Login verified on server; skipping verification gate")
                return@withLock SetkaLoginRecoveryEvaluation.ProceedWithoutFreshKey
            }

            // The login is unverified and the server has no key to restore from, so the user has
            // to verify.
            if (!status.recoveryBackupAvailable) {
                log("No server recovery backup available for login")
                return@withLock SetkaLoginRecoveryEvaluation.NeedsVerification
            }

            // The login is unverified but the server holds a key. A successful restore counts as
            // proof enough to proceed.
            if (applyServerRecoveryKeyForLogin()) {
                return@withLock SetkaLoginRecoveryEvaluation.ProceedWithFreshKey
            }

            SetkaLoginRecoveryEvaluation.NeedsVerification
        }
    }

    /**
     * Unlike uploadKeysToServer, this refuses to upload until the server reports the login as
     * verified. It then sets LoginNotVerified and fails the Result.
     */
    override suspend fun publishFreshRecoveryKeyAfterLogin(): Result<Unit> {
        if (!isSetkaSession) return Result.success(Unit)
        return syncMutex.withLock {
            runCatching {
                awaitEncryptionReady()
                if (!isVerifiedOnServer()) {
                    _syncState.value = SetkaServerRecoverySyncState.LoginNotVerified
                    error("Login is not verified on Setka server")
                }
                _syncState.value = SetkaServerRecoverySyncState.Uploading
                log("Publishing fresh Setka recovery key after login")
                publishFreshRecoveryKey()
                markSyncedAfterUpload()
            }.onFailure {
                // Only Uploading is turned into Error. LoginNotVerified, or a state already
                // written by markSyncedAfterUpload, is kept.
                _syncState.compareAndSet(SetkaServerRecoverySyncState.Uploading, SetkaServerRecoverySyncState.Error)
            }
        }
    }

    /**
     * Used as a background sync. It skips all work when the session is already ready, and it logs
     * errors and never throws them.
     */
    override suspend fun syncWhenReady() {
        if (!isSetkaSession) return
        runCatching { ensureSessionRecoveryReady(force = false) }
            .onFailure { error ->
                Timber.w(error, "Setka recovery sync failed")
                Log.w(TAG, "Setka recovery sync failed", error)
            }
    }

    /**
     * force = true re-checks even a ready session and lets the refresh restore from the server key
     * when the server has one.
     */
    override suspend fun refreshAndSync(): Result<Unit> {
        if (!isSetkaSession) return Result.success(Unit)
        return runCatching { ensureSessionRecoveryReady(force = true) }
    }

    /**
     * Always creates and uploads a new key, without checking server verification first.
     */
    override suspend fun uploadKeysToServer(): Result<Unit> {
        if (!isSetkaSession) return Result.success(Unit)
        return syncMutex.withLock {
            runCatching {
                awaitEncryptionReady()
                _syncState.value = SetkaServerRecoverySyncState.Uploading
                log("Re-enabling Setka server backup from settings")
                publishFreshRecoveryKey()
                markSyncedAfterUpload()
            }.onFailure {
                _syncState.compareAndSet(SetkaServerRecoverySyncState.Uploading, SetkaServerRecoverySyncState.Error)
            }
        }
    }

    /**
     * Does not take the lock. When the login is not yet verified, the key is parked in the pending
     * store, and ensureSessionRecoveryReady uploads it later. A failed upload throws to the
     * caller.
     */
    override suspend fun uploadRecoveryKeyIfVerified(recoveryKey: String) {
        if (!isSetkaSession) return
        val trimmed = recoveryKey.trim()
        if (trimmed.isEmpty()) return
        if (isVerifiedOnServer()) {
            storeOnServer(trimmed)
            markSyncedAfterUpload()
        } else {
            pendingRecoveryKeyStore.set(trimmed)
        }
    }

    /**
     * Deletes the server's copy only. On failure the state seen before the call is put back, so a
     * failed delete leaves syncState as it was before the call.
     */
    override suspend fun disableServerBackup(): Result<Unit> {
        if (!isSetkaSession) return Result.success(Unit)
        return syncMutex.withLock {
            val previousState = _syncState.value
            runCatching {
                _syncState.value = SetkaServerRecoverySyncState.Checking
                setkaLoginVerificationService.deleteRecoveryKey().getOrThrow()
                _syncState.value = SetkaServerRecoverySyncState.ServerBackupMissing
                log("Setka server backup disabled by user")
            }.onFailure {
                _syncState.value = previousState
            }
        }
    }

    /**
     * withLock is inline, so the early returns leave this whole method and release the lock.
     */
    private suspend fun ensureSessionRecoveryReady(force: Boolean) {
        syncMutex.withLock {
            awaitEncryptionReady()
            if (!force && isSessionRecoveryReady()) {
                log("Setka session recovery already ready, skipping")
                return
            }

            _syncState.value = SetkaServerRecoverySyncState.Checking
            log("Ensuring Setka session recovery is ready")

            try {
                // A parked key takes priority over any refresh. If the login is still unverified,
                // the key is put back and the method stops with LoginNotVerified.
                pendingRecoveryKeyStore.consume()?.let { pendingKey ->
                    if (isVerifiedOnServer()) {
                        storeOnServer(pendingKey)
                        markSyncedAfterUpload()
                    } else {
                        pendingRecoveryKeyStore.set(pendingKey)
                        _syncState.value = SetkaServerRecoverySyncState.LoginNotVerified
                    }
                    return
                }

                refreshSyncStateFromLocalAndServer(forceRestore = force)
            } catch (error: Throwable) {
                // Only Checking becomes Error, so a more specific state set before the exception
                // is kept. The error is rethrown for refreshAndSync to return as a failure.
                _syncState.compareAndSet(SetkaServerRecoverySyncState.Checking, SetkaServerRecoverySyncState.Error)
                throw error
            }
        }
    }

    /**
     * Decides from the server status and the local state. With local ENABLED and a server copy,
     * the state is Synced. With no server copy, local ENABLED is reported as ServerBackupMissing,
     * and anything else gets a new key uploaded. With a server copy but no local recovery,
     * restoring from it is tried, and a failed restore gives ServerBackupMissing.
     */
    private suspend fun refreshSyncStateFromLocalAndServer(forceRestore: Boolean = false) {
        val status = fetchStatus()
        if (status == null) {
            _syncState.value = SetkaServerRecoverySyncState.Error
            return
        }

        if (status.required && !status.verified) {
            _syncState.value = SetkaServerRecoverySyncState.LoginNotVerified
            return
        }

        val localRecoveryState = encryptionService.recoveryStateStateFlow.value
        when {
            localRecoveryState == RecoveryState.ENABLED && status.recoveryBackupAvailable -> {
                _syncState.value = SetkaServerRecoverySyncState.Synced
                log("Local recovery enabled and server backup exists")
            }
            // An existing local key is never replaced here just because the server lacks a copy. A
            // new key is made only when there is no local recovery to lose.
            !status.recoveryBackupAvailable || (forceRestore.not() && localRecoveryState == RecoveryState.ENABLED) -> {
                if (localRecoveryState == RecoveryState.ENABLED) {
                    _syncState.value = SetkaServerRecoverySyncState.ServerBackupMissing
                } else {
                    publishFreshRecoveryKey()
                    markSyncedAfterUpload()
                }
            }
            // This condition restores from the server key as a side effect, and runs only when the
            // earlier branches did not match.
            applyServerRecoveryKeyForLogin() -> {
                markSyncedAfterUpload()
            }
            else -> {
                _syncState.value = SetkaServerRecoverySyncState.ServerBackupMissing
            }
        }
    }

    /**
     * Returns false instead of throwing for every failed step. Those returns leave the method from
     * inside the inline onFailure and getOrElse lambdas. A timeout in awaitRecoveryStateSettled
     * still throws.
     */
    private suspend fun applyServerRecoveryKeyForLogin(): Boolean {
        runCatching { ensureKeyStorageEnabled() }
            .onFailure { error ->
                Timber.w(error, "Failed to prepare key storage for Setka login recovery")
                Log.w(TAG, "Failed to prepare key storage for Setka login recovery", error)
                return false
            }

        val backup = setkaLoginVerificationService.fetchRecoveryKey()
            .onFailure { error ->
                Timber.w(error, "Failed to fetch Setka recovery backup from server")
                Log.w(TAG, "Failed to fetch Setka recovery backup from server", error)
            }
            .getOrElse { return false }

        // The key is trimmed, and an unavailable or blank server key counts as a failed restore.
        if (!backup.available) return false
        val recoveryKey = backup.recoveryKey.trim()
        if (recoveryKey.isEmpty()) return false

        encryptionService.recover(recoveryKey)
            .onFailure { error ->
                Timber.w(error, "Server recovery key rejected during login")
                Log.w(TAG, "Server recovery key rejected during login", error)
            }
            .getOrElse { return false }

        // Waits for the state to settle before reading it, because right after recover() it can
        // still be WAITING_FOR_SYNC or INCOMPLETE.
        awaitRecoveryStateSettled()
        val restored = encryptionService.recoveryStateStateFlow.value == RecoveryState.ENABLED
        log("Setka login recovery restore success=$restored")
        return restored
    }

    /**
     * Picks how to get a new key from the local recovery state. ENABLED or INCOMPLETE means a key
     * already exists, so it is reset. WAITING_FOR_SYNC waits and starts over. Any other state
     * enables recovery from scratch.
     */
    private suspend fun publishFreshRecoveryKey() {
        runCatching { ensureKeyStorageEnabled() }
            .onFailure { error ->
                Timber.w(error, "Failed to prepare key storage before publishing fresh key")
                // Rethrown so that callers fail before any key is created or uploaded.
                throw error
            }
        val recoveryKey = when (encryptionService.recoveryStateStateFlow.value) {
            RecoveryState.ENABLED, RecoveryState.INCOMPLETE -> createRecoveryKeyViaReset()
            RecoveryState.WAITING_FOR_SYNC -> {
                // Retry once the recovery state has left the syncing phase
                awaitRecoveryStateSettled()
                return publishFreshRecoveryKey()
            }
            RecoveryState.DISABLED, RecoveryState.UNKNOWN -> createRecoveryKeyViaEnableRecovery()
            else -> createRecoveryKeyViaEnableRecovery()
        }

        storeOnServer(recoveryKey)
        log("Fresh recovery key uploaded to Setka server")
    }

    /**
     * The cheap local checks come first, so the server is queried only when both the state and
     * local recovery look ready.
     */
    private suspend fun isSessionRecoveryReady(): Boolean {
        if (_syncState.value != SetkaServerRecoverySyncState.Synced) return false
        if (encryptionService.recoveryStateStateFlow.value != RecoveryState.ENABLED) return false
        val status = fetchStatus() ?: return false
        return status.recoveryBackupAvailable
    }

    /**
     * Despite its name, this does not always give Synced. It derives the state from a fresh server
     * status, so it can also give Error, LoginNotVerified or ServerBackupMissing.
     */
    private suspend fun markSyncedAfterUpload() {
        awaitRecoveryStateSettled()
        updateStateFromServerStatus()
    }

    /**
     * The wait for a Done progress is set up before enableRecovery is called, and both steps share
     * the 120-second limit. The key is read from the Done progress, not from enableRecovery's
     * result.
     */
    private suspend fun createRecoveryKeyViaEnableRecovery(): String {
        return withTimeout(RECOVERY_OPERATION_TIMEOUT) {
            val progressDeferred = async {
                (
                    encryptionService.enableRecoveryProgressStateFlow
                        .first { progress ->
                            progress is EnableRecoveryProgress.Done
                        } as EnableRecoveryProgress.Done
                    ).recoveryKey
            }
            encryptionService.enableRecovery(waitForBackupsToBeEnabled = false).getOrThrow()
            progressDeferred.await().trim()
        }
    }

    /**
     * Resetting replaces the current key, so the server must be sent the new one right after.
     */
    private suspend fun createRecoveryKeyViaReset(): String {
        return encryptionService.resetRecoveryKey().getOrThrow().trim()
    }

    /**
     * States that are already on or in progress return at once, without waiting for them to
     * finish. Otherwise backups are enabled, and the method waits up to 30 seconds for ENABLED,
     * WRONG_BACKUP_VERSION or UNKNOWN.
     */
    private suspend fun ensureKeyStorageEnabled() {
        when (encryptionService.backupStateStateFlow.value) {
            BackupState.ENABLED,
            BackupState.ENABLING,
            BackupState.CREATING,
            BackupState.RESUMING,
            BackupState.DOWNLOADING -> return
            else -> Unit
        }
        // A backup that already exists on the server is accepted. Any other failure is thrown out
        // of this method.
        encryptionService.enableBackups().onFailure { error ->
            if (error !is RecoveryException.BackupExistsOnServer) {
                throw error
            }
            log("Matrix key backup already exists on server")
        }
        withTimeout(BACKUP_ENABLE_TIMEOUT) {
            encryptionService.backupStateStateFlow.first { state ->
                state == BackupState.ENABLED ||
                    state == BackupState.WRONG_BACKUP_VERSION ||
                    state == BackupState.UNKNOWN
            }
        }
    }

    /**
     * A blank key is dropped without any call. A server failure is thrown to the caller.
     */
    private suspend fun storeOnServer(recoveryKey: String) {
        val trimmed = recoveryKey.trim()
        if (trimmed.isEmpty()) return
        setkaLoginVerificationService.storeRecoveryKey(trimmed)
            .onSuccess {
                Timber.d("Setka recovery key stored on server")
                log("Setka recovery key stored on server")
            }
            .getOrThrow()
    }

    /**
     * The order of the checks matters. For example, INCOMPLETE with a server copy still gives
     * ServerBackupMissing, because Synced is reached first only with local ENABLED.
     */
    private suspend fun updateStateFromServerStatus() {
        val status = fetchStatus()
        val recoveryState = encryptionService.recoveryStateStateFlow.value
        _syncState.value = when {
            status == null -> SetkaServerRecoverySyncState.Error
            status.required && !status.verified -> SetkaServerRecoverySyncState.LoginNotVerified
            status.recoveryBackupAvailable && recoveryState == RecoveryState.ENABLED -> {
                SetkaServerRecoverySyncState.Synced
            }
            recoveryState == RecoveryState.INCOMPLETE ||
                (recoveryState == RecoveryState.ENABLED && !status.recoveryBackupAvailable) -> {
                SetkaServerRecoverySyncState.ServerBackupMissing
            }
            else -> SetkaServerRecoverySyncState.Synced
        }
        log("Setka recovery sync state=${_syncState.value}")
    }

    /**
     * Turns a failed request into null after logging it. Callers read null as Error or as "not
     * verified".
     */
    private suspend fun fetchStatus(): SetkaLoginVerificationStatus? {
        val result = setkaLoginVerificationService.getStatus()
        if (result.isFailure) {
            result.exceptionOrNull()?.let { error ->
                Timber.w(error, "Failed to load Setka login status during recovery sync")
                Log.w(TAG, "Failed to load Setka login status", error)
            }
            return null
        }
        return result.getOrNull()
    }

    /**
     * If the status cannot be fetched, the login counts as unverified, so uploaded keys go to the
     * pending store instead.
     */
    private suspend fun isVerifiedOnServer(): Boolean {
        val status = fetchStatus() ?: return false
        return !status.required || status.verified
    }

    /**
     * Both waits share one 60-second limit and throw on timeout. In-progress backup states such as
     * ENABLING keep the wait going.
     */
    private suspend fun awaitEncryptionReady() {
        withTimeout(ENCRYPTION_READY_TIMEOUT) {
            encryptionService.backupStateStateFlow.first { state ->
                state == BackupState.ENABLED ||
                    state == BackupState.DISABLED ||
                    state == BackupState.WRONG_BACKUP_VERSION ||
                    state == BackupState.UNKNOWN
            }
            encryptionService.recoveryStateStateFlow.first { state ->
                state != RecoveryState.WAITING_FOR_SYNC && state != RecoveryState.UNKNOWN
            }
        }
    }

    /**
     * Unlike awaitEncryptionReady, this also waits past INCOMPLETE, so a half-finished recovery is
     * never read as final.
     */
    private suspend fun awaitRecoveryStateSettled() {
        withTimeout(RECOVERY_STATE_TIMEOUT) {
            encryptionService.recoveryStateStateFlow.first { state ->
                state != RecoveryState.WAITING_FOR_SYNC &&
                    state != RecoveryState.INCOMPLETE &&
                    state != RecoveryState.UNKNOWN
            }
        }
    }

    /**
     * Writes to Logcat at info level under TAG. Some paths also log through Timber.
     */
    private fun log(message: String) {
        Log.i(TAG, message)
    }

    /**
     * Each waiting step has its own limit, and a wait that runs past it throws a timeout.
     */
    private companion object {
        const val TAG = "SetkaRecovery"
        val ENCRYPTION_READY_TIMEOUT = 60.seconds
        val RECOVERY_STATE_TIMEOUT = 30.seconds
        val RECOVERY_OPERATION_TIMEOUT = 120.seconds
        val BACKUP_ENABLE_TIMEOUT = 30.seconds
    }
}
