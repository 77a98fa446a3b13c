/*
 * Builds the state for the login verification screen. On first composition it loads the
 * verification status once, fills the location and recovery fields from it, and may mark the
 * screen as skippable after a silent login attempt. User events then either request an email code
 * or submit the typed code, which is sent for checking only once it reaches the full length. Every
 * value lives in remembered Compose state, so results written by launched coroutines trigger
 * recomposition and a fresh state object.
 */
package io.element.android.appnav.setka

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationService
import kotlinx.coroutines.launch
import timber.log.Timber

@Inject
class SetkaLoginVerificationPresenter(
    private val setkaLoginVerificationService: SetkaLoginVerificationService,
    private val setkaLoginRecoverySync: SetkaLoginRecoverySync,
) : Presenter<SetkaLoginVerificationState> {
    @Composable
    override fun present(): SetkaLoginVerificationState {
        // Starts true and is cleared only after the status request finishes, whether it succeeds
        // or fails.
        var isLoading by remember { mutableStateOf(true) }
        var ip by remember { mutableStateOf("") }
        var region by remember { mutableStateOf("") }
        var recoveryBackupAvailable by remember { mutableStateOf(false) }
        var shouldSkip by remember { mutableStateOf(false) }
        var statusLoadError by remember { mutableStateOf(false) }
        var emailHint by remember { mutableStateOf<String?>(null) }
        var emailCodeSent by remember { mutableStateOf(false) }
        var code by remember { mutableStateOf("") }
        var codeVerified by remember { mutableStateOf(false) }
        var codeError by remember { mutableStateOf(false) }
        val coroutineScope = rememberCoroutineScope()

        // Keyed on Unit, so the status is fetched once when this enters composition, not again on
        // recomposition.
        LaunchedEffect(Unit) {
            setkaLoginVerificationService.getStatus()
                .onSuccess {
                    statusLoadError = false
                    ip = it.ip
                    region = it.region
                    recoveryBackupAvailable = it.recoveryBackupAvailable
                    // The hint stays null whenever emailAvailable is false, even if the status
                    // carries a hint.
                    emailHint = it.emailHint.takeIf { _ -> it.emailAvailable }
                    // A successful silent login lets the verification screen be skipped
                    if (setkaLoginRecoverySync.trySilentLogin(it)) shouldSkip = true
                }
                .onFailure {
                    statusLoadError = true
                    Timber.w(it, "Failed to load Setka login verification status")
                }
            // Placed after both result branches so loading ends on failure too.
            isLoading = false
        }

        fun handleEvent(event: SetkaLoginVerificationEvents) {
            when (event) {
                // Resets only the status error; a pending codeError is left as it is.
                SetkaLoginVerificationEvents.ClearError -> statusLoadError = false
                SetkaLoginVerificationEvents.SendEmailCode -> coroutineScope.launch {
                    setkaLoginVerificationService.sendCodeToEmail(null)
                        .onSuccess { emailCodeSent = it.sent }
                        .onFailure { statusLoadError = true }
                }
                is SetkaLoginVerificationEvents.ChangeCode -> {
                    code = event.code
                    // Any edit clears an earlier rejection before the new code is checked.
                    codeError = false
                    // Shorter or longer input only updates code; verification runs only when the
                    // length equals CODE_LENGTH exactly.
                    if (code.length == VerificationCodeEntry.CODE_LENGTH) {
                        coroutineScope.launch {
                            setkaLoginVerificationService.verifyCode(event.code)
                                .onSuccess {
                                    codeVerified = it.verified
                                    // Both an explicit rejection and a failed request end with
                                    // codeError set.
                                    codeError = !it.verified
                                }
                                .onFailure { codeError = true }
                        }
                    }
                }
            }
        }

        return SetkaLoginVerificationState(
            isLoading = isLoading,
            ip = ip,
            region = region,
            recoveryBackupAvailable = recoveryBackupAvailable,
            shouldSkipCheckCredentialsScreen = shouldSkip,
            statusLoadError = statusLoadError,
            emailHint = emailHint,
            emailCodeSent = emailCodeSent,
            code = code,
            codeVerified = codeVerified,
            codeError = codeError,
            eventSink = ::handleEvent,
        )
    }
}
