/*
 * Builds the encryption settings state from two encryption-service flows and a server-copy status
 * that it loads itself. The server-copy status is fetched once on first composition, only for
 * Setka sessions, and again after each toggle or retry; the last known value is kept across
 * Loading and Failure. Toggling first shows Loading with the opposite of the requested value, then
 * uploads or disables the server copy, then reloads the real status from the server. Copying
 * fetches the key and reports the outcome with a snackbar.
 */
package io.element.android.features.securebackup.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.securebackup.impl.R
import io.element.android.libraries.androidutils.clipboard.ClipboardHelper
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationService
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoveryService
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.launch

data class SecureBackupRootState(
    val isSetkaSession: Boolean,
    /** Whether the server keeps a copy of the recovery key (the S-key). */
    val serverCopy: AsyncData<Boolean>,
    val backupState: BackupState,
    val recoveryState: RecoveryState,
    val eventSink: (SecureBackupRootEvents) -> Unit,
)

sealed interface SecureBackupRootEvents {
    data class ToggleServerCopy(val enabled: Boolean) : SecureBackupRootEvents
    data object CopyServerKey : SecureBackupRootEvents
    data object RetryLoad : SecureBackupRootEvents
}

/**
 * The key backup settings: the server copy of the recovery key (upload, delete, copy) and the
 * state of key storage and recovery.
 */
class SecureBackupRootPresenter(
    private val encryptionService: EncryptionService,
    private val setkaServerRecoveryService: SetkaServerRecoveryService,
    private val setkaLoginVerificationService: SetkaLoginVerificationService,
    private val clipboardHelper: ClipboardHelper,
    private val snackbarDispatcher: SnackbarDispatcher,
) : Presenter<SecureBackupRootState> {
    @Composable
    override fun present(): SecureBackupRootState {
        val coroutineScope = rememberCoroutineScope()
        // collectAsState makes the returned state recompose whenever the backup or recovery state
        // flows emit.
        val backupState by encryptionService.backupStateStateFlow.collectAsState()
        val recoveryState by encryptionService.recoveryStateStateFlow.collectAsState()
        val serverCopy = remember { mutableStateOf<AsyncData<Boolean>>(AsyncData.Uninitialized) }

        // Loading and Failure both carry the previous data. The failure branch reads that data
        // back from the Loading value set just before it, so a Success(true) followed by a failed
        // fetch becomes a Failure holding true.
        suspend fun loadServerCopy() {
            serverCopy.value = AsyncData.Loading(serverCopy.value.dataOrNull())
            serverCopy.value = setkaLoginVerificationService.getStatus().fold(
                onSuccess = { AsyncData.Success(it.recoveryBackupAvailable) },
                onFailure = { AsyncData.Failure(it, serverCopy.value.dataOrNull()) },
            )
        }
        // Keyed on Unit, so the first load runs once when present enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { if (setkaServerRecoveryService.isSetkaSession()) loadServerCopy() }

        return SecureBackupRootState(
            isSetkaSession = setkaServerRecoveryService.isSetkaSession(),
            serverCopy = serverCopy.value,
            backupState = backupState,
            recoveryState = recoveryState,
        ) { event ->
            when (event) {
                is SecureBackupRootEvents.ToggleServerCopy -> coroutineScope.launch {
                    // Loading(!enabled) keeps the pre-toggle value as data; for example, switching
                    // on sets Loading(false).
                    serverCopy.value = AsyncData.Loading(!event.enabled)
                    // The reload below follows either call, so the value shown comes from the
                    // server status rather than from the requested value.
                    if (event.enabled) setkaServerRecoveryService.uploadKeysToServer() else setkaServerRecoveryService.disableServerBackup()
                    loadServerCopy()
                }
                SecureBackupRootEvents.CopyServerKey -> coroutineScope.launch {
                    // The key reaches the clipboard only when the fetched backup says it is
                    // available; otherwise a not-available snackbar is posted.
                    setkaLoginVerificationService.fetchRecoveryKey().onSuccess { backup ->
                        if (backup.available) {
                            clipboardHelper.copyPlainText(backup.recoveryKey)
                            snackbarDispatcher.post(SnackbarMessage(R.string.screen_setka_skey_copied))
                        } else {
                            snackbarDispatcher.post(SnackbarMessage(R.string.screen_setka_skey_not_available))
                        }
                    }.onFailure {
                        // Any fetch failure shows the generic unknown-error message.
                        snackbarDispatcher.post(SnackbarMessage(CommonStrings.error_unknown))
                    }
                }
                SecureBackupRootEvents.RetryLoad -> coroutineScope.launch { loadServerCopy() }
            }
        }
    }
}
