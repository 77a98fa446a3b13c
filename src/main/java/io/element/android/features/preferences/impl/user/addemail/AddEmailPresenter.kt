/*
 * Runs a two-step flow for adding an email address. The user enters an email, a verification token
 * is requested through ThreePidService, then a six-digit code is submitted and the navigator is
 * closed with true. present() holds all screen state in Compose state and returns it as
 * AddEmailState, with handleEvent as the event sink. Requests run in the session coroutine scope
 * and write their results back into that state. The client secret, attempt number and sid from a
 * successful request are kept for the code step and for later resends.
 */
package io.element.android.features.preferences.impl.user.addemail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.AssistedInject
import io.element.android.features.preferences.impl.threepid.ThreePidService
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The navigator comes per instance through Factory, while the service and the session scope are
 * injected.
 */
@AssistedInject
class AddEmailPresenter(
    @Assisted private val navigator: AddEmailNavigator,
    private val threePidService: ThreePidService,
    @SessionCoroutineScope private val sessionCoroutineScope: CoroutineScope,
) : Presenter<AddEmailState> {

    @AssistedFactory
    interface Factory {
        fun create(navigator: AddEmailNavigator): AddEmailPresenter
    }

    @Composable
    override fun present(): AddEmailState {
        // Step, inputs and request identifiers use rememberSaveable, so they survive state
        // restoration. Errors, shake counters and isBusy use remember, so they reset and isBusy
        // starts again as false.
        var step by rememberSaveable { mutableStateOf(AddEmailStep.EnterEmail) }
        var email by rememberSaveable { mutableStateOf("") }
        var code by rememberSaveable { mutableStateOf("") }
        var emailError by remember { mutableStateOf<String?>(null) }
        var codeError by remember { mutableStateOf<String?>(null) }
        // Shake counters only grow. Each failed check or request bumps one, so the state changes
        // even when the error text is the same as before.
        var emailShake by remember { mutableIntStateOf(0) }
        var codeShake by remember { mutableIntStateOf(0) }
        var isBusy by remember { mutableStateOf(false) }

        var clientSecret by rememberSaveable { mutableStateOf<String?>(null) }
        // Starts at 1 and rises after each successful request. The first send passes 1 with no
        // secret, and a resend passes 2 with the secret returned by the first send.
        var sendAttempt by rememberSaveable { mutableIntStateOf(1) }
        var sid by rememberSaveable { mutableStateOf<String?>(null) }

        val isEmailValid = remember(email) { isValidEmail(email) }
        // The code is trimmed, then must be exactly six digits: "12345" fails and "123456" passes.
        val isCodeValid = remember(code) {
            code.trim().matches(Regex("^\\d{6}$"))
        }

        fun handleEvent(event: AddEmailEvent) {
            when (event) {
                AddEmailEvent.Back -> {
                    // Going back from the code step keeps the email, secret and sid. Sending again
                    // therefore reuses the secret with the next attempt number.
                    if (step == AddEmailStep.EnterCode) {
                        step = AddEmailStep.EnterEmail
                        code = ""
                        codeError = null
                    } else {
                        navigator.close(false)
                    }
                }
                is AddEmailEvent.UpdateEmail -> {
                    email = event.value
                    emailError = null
                }
                is AddEmailEvent.UpdateCode -> {
                    // Non-digits are dropped and the result is cut to six characters, so "12-34
                    // 5678" becomes "123456".
                    code = event.value.filter { it.isDigit() }.take(6)
                    codeError = null
                }
                AddEmailEvent.SendEmail -> {
                    // Ignores repeated sends while a request is still running.
                    if (isBusy) return
                    if (!isEmailValid) {
                        emailError = "Введите корректный email"
                        emailShake += 1
                        return
                    }
                    emailError = null
                    isBusy = true
                    sessionCoroutineScope.launch {
                        val emailValue = email.trim()
                        val attempt = sendAttempt
                        val secret = clientSecret
                        // With no stored secret, the service call without one is used. Any secret
                        // returned earlier is reused on later sends.
                        val result = if (secret != null) {
                            threePidService.requestEmailToken(emailValue, attempt, secret)
                        } else {
                            threePidService.requestEmailToken(emailValue, attempt)
                        }
                        // On success the returned secret and sid are stored, the attempt advances
                        // and the step moves to code entry. On failure the exception message, or a
                        // fallback, is shown on the email field.
                        result.onSuccess { (newSecret, tokenResponse) ->
                            clientSecret = newSecret
                            sid = tokenResponse.sid
                            sendAttempt += 1
                            isBusy = false
                            step = AddEmailStep.EnterCode
                        }.onFailure { throwable ->
                            isBusy = false
                            emailError = throwable.message ?: "Не удалось отправить код"
                            emailShake += 1
                        }
                    }
                }
                AddEmailEvent.SubmitCode -> {
                    if (isBusy) return
                    // Local copies let the null checks below smart-cast, and the coroutine then
                    // uses those checked values.
                    val currentSid = sid
                    val currentSecret = clientSecret
                    if (!isCodeValid) {
                        codeError = "Введите 6-значный код"
                        codeShake += 1
                        return
                    }
                    // A code is refused until a successful request has stored both the sid and the
                    // secret.
                    if (currentSid.isNullOrBlank() || currentSecret.isNullOrBlank()) {
                        codeError = "Сначала запросите код"
                        codeShake += 1
                        return
                    }
                    codeError = null
                    isBusy = true
                    sessionCoroutineScope.launch {
                        // Success closes with true. Failure keeps the user on the code step and
                        // shows the error.
                        threePidService.submitEmailToken(currentSid, currentSecret, code.trim())
                            .onSuccess {
                                isBusy = false
                                navigator.close(true)
                            }.onFailure { throwable ->
                                isBusy = false
                                codeError = throwable.message ?: "Неверный код"
                                codeShake += 1
                            }
                    }
                }
            }
        }

        return AddEmailState(
            step = step,
            email = email,
            code = code,
            emailError = emailError,
            codeError = codeError,
            emailShakeToken = emailShake,
            codeShakeToken = codeShake,
            emailValid = isEmailValid,
            codeValid = isCodeValid,
            isBusy = isBusy,
            eventSink = ::handleEvent,
        )
    }

    private fun isValidEmail(value: String): Boolean {
        val regex = Regex("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", RegexOption.IGNORE_CASE)
        return regex.matches(value.trim())
    }
}
