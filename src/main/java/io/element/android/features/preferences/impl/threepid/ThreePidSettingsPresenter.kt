/*
 * Holds the contact-and-privacy screen state: the privacy settings as AsyncData, the account's
 * 3PIDs, the last error message, and whether the phone binding flow is open. refresh loads the
 * 3PIDs, then the privacy settings. Privacy edits go through update, which writes one
 * setka_profile field and applies the change locally only on success. A nested
 * ChangePhoneNumberPresenter is presented on every composition but exposed only while
 * isBindingPhone is true. When its navigator closes after a change, discoverability is turned on
 * and the data is reloaded.
 */
package io.element.android.features.preferences.impl.threepid

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberNavigator
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberPresenter
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Contact details and privacy: the account's e-mails and phones, and who may see what. */
class ThreePidSettingsPresenter(
    private val threePidService: ThreePidService,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<ThreePidSettingsState> {
    @Composable
    override fun present(): ThreePidSettingsState {
        val scope = rememberCoroutineScope()
        var privacy by remember { mutableStateOf<AsyncData<SetkaPrivacy>>(AsyncData.Uninitialized) }
        var threePids by remember { mutableStateOf(emptyList<ThreePid>()) }
        var errorMessage by remember { mutableStateOf<String?>(null) }
        var isBindingPhone by remember { mutableStateOf(false) }

        // Loading keeps the previous data. A failed 3PID fetch leaves the old list in place, and a
        // failed privacy fetch keeps the last data inside Failure.
        suspend fun refresh() {
            privacy = AsyncData.Loading(privacy.dataOrNull())
            threePidService.getThreePids().onSuccess { threePids = it }
            privacy = threePidService.getPrivacy().fold({ AsyncData.Success(it) }, { AsyncData.Failure(it, privacy.dataOrNull()) })
        }

        // Does nothing until privacy holds data. The local change is applied to the snapshot taken
        // before the request, and success clears errorMessage.
        fun update(key: String, value: Any, change: SetkaPrivacy.() -> SetkaPrivacy) = scope.launch {
            val current = privacy.dataOrNull() ?: return@launch
            threePidService.setPrivacyField(key, value)
                .onSuccess { privacy = AsyncData.Success(current.change()); errorMessage = null }
                .onFailure { errorMessage = it.message }
        }

        // Created once per composition of this presenter. Its navigator writes this presenter's
        // state when the binding flow closes.
        val phoneBindingPresenter = remember {
            ChangePhoneNumberPresenter(
                navigator = object : ChangePhoneNumberNavigator {
                    override fun close(changed: Boolean) {
                        isBindingPhone = false
                        if (changed) {
                            // This write and the refresh run in two separate launches, so their
                            // order is not fixed.
                            update("discoverable_msisdn", true) { copy(discoverableMsisdn = true) }
                            scope.launch { refresh() }
                        }
                    }
                },
                threePidService = threePidService,
                sessionCoroutineScope = sessionCoroutineScope,
            )
        }
        // Presented on every composition; the result is handed out only while isBindingPhone is
        // true, and null otherwise hides the dialog.
        val phoneBinding = phoneBindingPresenter.present()

        // Loads once when the screen enters composition. Later loads come from Refresh or a
        // finished phone binding.
        LaunchedEffect(Unit) { refresh() }

        // Privacy events sent before the first load succeeds are dropped by update. Turning
        // discoverability off always writes false. Turning it on with no bound phone number only
        // opens the binding flow and sends nothing, and true is written after a binding that
        // changed the number.
        return ThreePidSettingsState(
            privacy = privacy,
            errorMessage = errorMessage,
            threePids = threePids,
            phoneBinding = phoneBinding.takeIf { isBindingPhone },
        ) { event ->
            when (event) {
                // Refresh runs in the screen's scope, so leaving the screen cancels it.
                ThreePidSettingsEvents.Refresh -> scope.launch { refresh() }
                is ThreePidSettingsEvents.SetPhoneVisibility -> update("phone_visibility", event.visibility.value) { copy(phoneVisibility = event.visibility) }
                is ThreePidSettingsEvents.SetCallVisibility -> update("call_visibility", event.visibility.value) { copy(callVisibility = event.visibility) }
                is ThreePidSettingsEvents.SetLastSeenVisibility -> update("last_seen_visibility", event.visibility.value) { copy(lastSeenVisibility = event.visibility) }
                is ThreePidSettingsEvents.SetDiscoverableMsisdn -> when {
                    // Being found by a phone number needs one: it is bound first.
                    event.enabled && threePids.none { it.medium == ThreePidMedium.Msisdn } -> isBindingPhone = true
                    else -> update("discoverable_msisdn", event.enabled) { copy(discoverableMsisdn = event.enabled) }
                }
            }
        }
    }
}
