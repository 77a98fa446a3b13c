/*
 * Drives a two-step phone-number change: the user first enters a dial code and number, which are
 * joined into an MSISDN and used to request a verification token from ThreePidService, then enters
 * a six-digit code that is submitted with the returned sid and client secret. present() keeps the
 * flow in Compose state, derives validity flags from it, and returns onEvent as the state's event
 * sink. Network calls run on the session coroutine scope, and isBusy makes Continue and SubmitCode
 * return early while a request is in flight. A successful code submission closes the navigator
 * with true, and Back on the phone step closes it with false.
 */
package io.element.android.features.preferences.impl.user.changephone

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

@AssistedInject
class ChangePhoneNumberPresenter(
    @Assisted private val navigator: ChangePhoneNumberNavigator,
    private val threePidService: ThreePidService,
    @SessionCoroutineScope private val sessionCoroutineScope: CoroutineScope,
) : Presenter<ChangePhoneNumberState> {
    @Composable
    override fun present(): ChangePhoneNumberState {
        // Step, inputs, secret, sid and attempt use rememberSaveable, so they survive recreation;
        // errors, shake tokens and isBusy use remember and reset to their initial values instead.
        var step by rememberSaveable { mutableStateOf(ChangePhoneStep.EnterPhone) }
        var dialCode by rememberSaveable { mutableStateOf("+7") }
        var phoneNumber by rememberSaveable { mutableStateOf("") }
        var code by rememberSaveable { mutableStateOf("") }

        var phoneNumberError by remember { mutableStateOf<String?>(null) }
        var codeError by remember { mutableStateOf<String?>(null) }
        // Shake tokens go up on every rejected attempt, so the value changes even when the same
        // error text is shown again.
        var phoneNumberShakeToken by remember { mutableIntStateOf(0) }
        var codeShakeToken by remember { mutableIntStateOf(0) }

        var isBusy by remember { mutableStateOf(false) }

        // Секрет и sid сохраняются, чтобы использовать их на шаге 2.
        var clientSecret by rememberSaveable { mutableStateOf<String?>(null) }
        var sid by rememberSaveable { mutableStateOf<String?>(null) }
        // Starts at 1 and rises only after a successful send, so a resend with the stored secret
        // carries a higher attempt number.
        var sendAttempt by rememberSaveable { mutableIntStateOf(1) }

        // Example: dialCode "+7" and phoneNumber "9161234567" give "+79161234567", which has 11
        // digits and passes; "+7" with "123" gives "+7123", which fails.
        val msisdn = remember(dialCode, phoneNumber) { buildMsisdn(dialCode, phoneNumber) }
        val isPhoneValid = remember(msisdn) { isValidMsisdn(msisdn) }
        val isCodeValid = remember(code) { code.trim().matches(Regex("^\\d{6}$")) }

        fun onEvent(event: ChangePhoneNumberEvent) {
            when (event) {
                ChangePhoneNumberEvent.Back -> {
                    // Leaving the code step keeps clientSecret, sid and sendAttempt, so the next
                    // Continue reuses the existing secret.
                    if (step == ChangePhoneStep.EnterCode) {
                        step = ChangePhoneStep.EnterPhone
                        code = ""
                        codeError = null
                    } else {
                        navigator.close(false)
                    }
                }
                is ChangePhoneNumberEvent.UpdateDialCode -> {
                    // Keeps only digits and '+', so "abc" becomes "+"; the '+' is not forced to
                    // the front here.
                    val filtered = event.value
                        .filter { it.isDigit() || it == '+' }
                        .ifEmpty { "+" }
                    dialCode = filtered
                    phoneNumberError = null
                }
                is ChangePhoneNumberEvent.UpdatePhoneNumber -> {
                    phoneNumber = event.value.filter { it.isDigit() }
                    phoneNumberError = null
                }
                is ChangePhoneNumberEvent.UpdateCode -> {
                    // Digits only, cut to six, so isCodeValid is true exactly when six digits have
                    // been typed.
                    code = event.value.filter { it.isDigit() }.take(6)
                    codeError = null
                }
                ChangePhoneNumberEvent.Continue -> {
                    if (isBusy) return
                    if (!isPhoneValid) {
                        phoneNumberError = "Введите корректный номер телефона"
                        phoneNumberShakeToken++
                        return
                    }
                    phoneNumberError = null
                    isBusy = true
                    sessionCoroutineScope.launch {
                        val secret = clientSecret
                        val country = dialCodeToCountry(dialCode)
                        val attempt = sendAttempt
                        // With a stored secret the four-argument overload is called; otherwise the
                        // three-argument one is called and the secret comes back in the successful
                        // result, which is stored for later sends.
                        val tokenRequest = if (secret != null) {
                            threePidService.requestMsisdnToken(country, msisdn, attempt, secret)
                        } else {
                            threePidService.requestMsisdnToken(country, msisdn, attempt)
                        }
                        tokenRequest.fold(
                            onSuccess = { (resultSecret, response) ->
                                clientSecret = resultSecret
                                sid = response.sid
                                sendAttempt++
                                isBusy = false
                                step = ChangePhoneStep.EnterCode
                            },
                            onFailure = { error ->
                                isBusy = false
                                phoneNumberError = error.message ?: "Не удалось отправить код"
                                phoneNumberShakeToken++
                            }
                        )
                    }
                }
                ChangePhoneNumberEvent.SubmitCode -> {
                    if (isBusy) return
                    val currentSid = sid
                    val secret = clientSecret
                    // The format check runs before the sid and secret check, so a malformed code
                    // reports the format error even when no token has been requested yet.
                    if (!isCodeValid) {
                        codeError = "Введите 6-значный код"
                        codeShakeToken++
                        return
                    }
                    // Both sid and clientSecret are set only by a successful Continue, so this
                    // catches a code submitted before any token request succeeded.
                    if (currentSid.isNullOrBlank() || secret.isNullOrBlank()) {
                        codeError = "Сначала запросите код"
                        codeShakeToken++
                        return
                    }
                    codeError = null
                    isBusy = true
                    sessionCoroutineScope.launch {
                        threePidService.submitMsisdnTokenUnstable(currentSid, secret, code.trim()).fold(
                            onSuccess = {
                                // MSISDN token accepted.
                                isBusy = false
                                navigator.close(true)
                            },
                            onFailure = { error ->
                                isBusy = false
                                codeError = error.message ?: "Неверный код"
                                codeShakeToken++
                            }
                        )
                    }
                }
            }
        }

        // eventSink points at the local onEvent, which reads and writes the delegated state
        // variables of this composition.
        return ChangePhoneNumberState(
            step = step,
            dialCode = dialCode,
            phoneNumber = phoneNumber,
            code = code,
            phoneError = phoneNumberError,
            codeError = codeError,
            phoneShakeToken = phoneNumberShakeToken,
            codeShakeToken = codeShakeToken,
            phoneValid = isPhoneValid,
            codeValid = isCodeValid,
            isBusy = isBusy,
            eventSink = ::onEvent,
        )
    }

    private fun buildMsisdn(dialCode: String, phoneNumber: String): String {
        // A missing '+' is added, so "7" becomes "+7"; the number is filtered to digits again even
        // though UpdatePhoneNumber already does this.
        val normalizedDial = dialCode.trim().let { if (it.startsWith("+")) it else "+$it" }
        val normalizedNumber = phoneNumber.filter { it.isDigit() }
        return "$normalizedDial$normalizedNumber"
    }

    private fun isValidMsisdn(msisdn: String): Boolean {
        // Requires '+', a nonzero first digit, and 8 to 15 digits in total.
        return msisdn.matches(Regex("^\\+[1-9]\\d{7,14}$"))
    }

    // Very small heuristic: maps known dial codes to a country code.
    // Для остальных возвращаем цифры кода без "+", а если их нет — "RU".
    private fun dialCodeToCountry(dialCode: String): String {
        // Matching uses the trimmed value. Example: "+33" falls to the else branch and returns
        // "33", and a bare "+" returns "RU".
        return when (dialCode.trim()) {
            "+7" -> "RU"
            "+1" -> "US"
            "+44" -> "GB"
            "+49" -> "DE"
            else -> dialCode.removePrefix("+").ifBlank { "RU" }
        }
    }

    @AssistedFactory
    interface Factory {
        /**
         * Only the navigator is passed at creation; the service and the session scope are
         * injected.
         */
        fun create(navigator: ChangePhoneNumberNavigator): ChangePhoneNumberPresenter
    }
}
