/*
 * Generates a recovery key by turning recovery on, then shows the key for the user to save before
 * finishing. The presenter tracks whether generation is running and whether it failed. It takes
 * the key from the encryption service's recovery progress flow only when progress is Done and
 * neither flag is set. The view picks one of three layouts from that state: a spinner while
 * generating, the key with a Done button, or the generate button, with an error line after a
 * failure. Done reports to every Callback plugin.
 */
package io.element.android.features.securebackup.impl.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.features.securebackup.impl.R
import io.element.android.features.securebackup.impl.enter.SecureBackupKeyPage
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.ListSupportingText
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.encryption.EnableRecoveryProgress
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.launch

/** Setting up recovery: a recovery key is generated, shown to be saved, and recovery is on. */
data class SecureBackupSetupState(
    val isGenerating: Boolean,
    val recoveryKey: String?,
    val failed: Boolean,
    val eventSink: (SecureBackupSetupEvents) -> Unit,
)

sealed interface SecureBackupSetupEvents {
    data object GenerateKey : SecureBackupSetupEvents
}

class SecureBackupSetupPresenter(
    private val encryptionService: EncryptionService,
) : Presenter<SecureBackupSetupState> {
    @Composable
    override fun present(): SecureBackupSetupState {
        val coroutineScope = rememberCoroutineScope()
        val progress by encryptionService.enableRecoveryProgressStateFlow.collectAsState()
        var isGenerating by remember { mutableStateOf(false) }
        var failed by remember { mutableStateOf(false) }

        fun handleEvent(event: SecureBackupSetupEvents) {
            when (event) {
                // isGenerating is set before the call and cleared after it, whether the call
                // succeeds or fails, so the view swaps the button for a spinner for the length of
                // the call.
                SecureBackupSetupEvents.GenerateKey -> coroutineScope.launch {
                    isGenerating = true
                    // Only whether the call failed is kept; the key itself is read from the
                    // progress flow, not from this result.
                    failed = encryptionService.enableRecovery(waitForBackupsToBeEnabled = false).isFailure
                    isGenerating = false
                }
            }
        }

        // takeIf yields null while generating or after a failure, so with failed = true and
        // progress Done, the view still falls to the generate branch.
        return SecureBackupSetupState(
            isGenerating = isGenerating,
            recoveryKey = (progress as? EnableRecoveryProgress.Done)?.recoveryKey?.takeIf { !isGenerating && !failed },
            failed = failed,
            eventSink = ::handleEvent,
        )
    }
}

/**
 * Back uses navigateUp; only the Done button, shown once a key exists, reports completion.
 */
class SecureBackupSetupNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecureBackupSetupPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        SecureBackupSetupView(
            state = presenter.present(),
            onBackClick = ::navigateUp,
            onDone = { plugins<SecureBackupEntryPoint.Callback>().forEach { it.onDone() } },
            modifier = modifier,
        )
    }
}

@Composable
fun SecureBackupSetupView(
    state: SecureBackupSetupState,
    onBackClick: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SecureBackupKeyPage(
        title = stringResource(R.string.screen_recovery_key_setup_title),
        subTitle = stringResource(R.string.screen_recovery_key_setup_description),
        onBackClick = onBackClick,
        modifier = modifier,
    ) {
        val recoveryKey = state.recoveryKey
        // Order matters: generating takes precedence over a key, and the failed message appears
        // only in the fallback branch, which is shown whenever there is no key.
        when {
            state.isGenerating -> {
                CircularProgressIndicator()
                Text(stringResource(R.string.screen_recovery_key_generating_key))
            }
            recoveryKey != null -> {
                Text(stringResource(R.string.screen_recovery_key_setup_success), style = ElementTheme.typography.fontBodyLgMedium)
                Text(recoveryKey, style = ElementTheme.typography.fontBodyLgRegular)
                ListSupportingText(text = stringResource(R.string.screen_recovery_key_save_key_description))
                Button(text = stringResource(CommonStrings.action_done), onClick = onDone, modifier = Modifier.fillMaxWidth())
            }
            else -> {
                // The error line shows above the button after a failed attempt; a later successful
                // call clears failed when it returns.
                if (state.failed) Text(stringResource(CommonStrings.error_unknown), color = ElementTheme.colors.textCriticalPrimary)
                Button(
                    text = stringResource(R.string.screen_recovery_key_setup_generate_key),
                    onClick = { state.eventSink(SecureBackupSetupEvents.GenerateKey) },
                    modifier = Modifier.fillMaxWidth(),
                )
                ListSupportingText(text = stringResource(R.string.screen_recovery_key_setup_generate_key_description))
            }
        }
    }
}
