/*
 * Renders the encryption settings page from the root state. It has a Setka server-copy section, a
 * key storage section and, when needed, a recovery confirmation entry. The server-copy row's
 * trailing control and click both follow the load state: a switch and toggle on Success, a retry
 * on Failure, and a spinner with no click otherwise. Key storage is only shown here, never
 * changed, and the confirmation row hands navigation back to the caller.
 */
package io.element.android.features.securebackup.impl.root

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
internal fun LoadingView() {
    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
}

@Composable
fun SecureBackupRootView(
    state: SecureBackupRootState,
    onBackClick: () -> Unit,
    onConfirmRecoveryKeyClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PreferencePage(title = stringResource(CommonStrings.common_encryption), onBackClick = onBackClick, modifier = modifier) {
        // The whole server-copy section is skipped for non-Setka sessions, so serverCopy is not
        // read then.
        if (state.isSetkaSession) {
            PreferenceCategory(showTopDivider = false) {
                ListItem(headlineContent = ComposableSingletons.setkaSkeyTitleText, supportingContent = ComposableSingletons.setkaSkeyDescriptionText)
                val serverCopy = state.serverCopy
                // On Success, tapping the row sends the negation of the current value, so it acts
                // like flipping the switch; while Loading or Uninitialized the row has no click.
                ListItem(
                    headlineContent = ComposableSingletons.setkaSkeyToggleTitleText,
                    trailingContent = when (serverCopy) {
                        is AsyncData.Success -> ListItemContent.Switch(
                            checked = serverCopy.data,
                            onChange = { state.eventSink(SecureBackupRootEvents.ToggleServerCopy(it)) },
                        )
                        is AsyncData.Failure -> ListItemContent.Custom { ComposableSingletons.retryText(true) }
                        else -> ListItemContent.Custom { ComposableSingletons.serverCopyLoading(true) }
                    },
                    onClick = when (serverCopy) {
                        is AsyncData.Success -> {
                            { state.eventSink(SecureBackupRootEvents.ToggleServerCopy(!serverCopy.data)) }
                        }
                        is AsyncData.Failure -> {
                            { state.eventSink(SecureBackupRootEvents.RetryLoad) }
                        }
                        else -> null
                    },
                )
                // Copy is offered only when the last known value is true, which also covers
                // Loading and Failure values that still carry true.
                if (state.serverCopy.dataOrNull() == true) {
                    ListItem(headlineContent = ComposableSingletons.setkaSkeyCopyActionText, onClick = { state.eventSink(SecureBackupRootEvents.CopyServerKey) })
                }
            }
        }
        PreferenceCategory {
            ListItem(headlineContent = ComposableSingletons.keyBackupTitleText, supportingContent = ComposableSingletons.keyBackupDescriptionText)
            ListItem(
                headlineContent = ComposableSingletons.keyStorageToggleTitleText,
                trailingContent = when (state.backupState) {
                    // The switches are disabled: the key storage state is shown but cannot be
                    // changed from this page.
                    BackupState.ENABLED -> ListItemContent.Switch(checked = true, enabled = false)
                    // These three states all read as off; any other backup state shows a spinner.
                    BackupState.DISABLED, BackupState.UNKNOWN, BackupState.WRONG_BACKUP_VERSION -> ListItemContent.Switch(checked = false, enabled = false)
                    else -> ListItemContent.Custom { ComposableSingletons.keyStorageLoading(true) }
                },
            )
        }
        // The confirm entry appears only when recovery is incomplete, and it opens the key entry
        // step through the caller.
        if (state.recoveryState == RecoveryState.INCOMPLETE) {
            PreferenceCategory {
                ListItem(
                    headlineContent = ComposableSingletons.recoveryConfirmText,
                    supportingContent = ComposableSingletons.recoveryConfirmDescriptionText,
                    onClick = onConfirmRecoveryKeyClick,
                )
            }
        }
    }
}
