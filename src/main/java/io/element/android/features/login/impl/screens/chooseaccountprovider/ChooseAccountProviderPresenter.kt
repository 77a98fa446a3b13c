/*
 * Holds the typed homeserver URL and the state of the Continue check. URL edits replace the text.
 * Continue checks the homeserver in a coroutine tied to the composition and confirms the provider
 * only on success. ClearError resets the submit action, which lets the view drop its error dialog.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.appconfig.AuthenticationConfig
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import kotlinx.coroutines.launch

/**
 * Takes the homeserver URL; Continue checks that a homeserver answers there before going on.
 */
class ChooseAccountProviderPresenter(
    private val authenticationService: MatrixAuthenticationService,
    private val onAccountProviderConfirmed: (AccountProvider) -> Unit,
) : Presenter<ChooseAccountProviderState> {
    @Composable
    override fun present(): ChooseAccountProviderState {
        val coroutineScope = rememberCoroutineScope()
        // rememberSaveable keeps the URL across recreation, starting from MATRIX_ORG_URL.
        // submitAction is plainly remembered, so it returns to Uninitialized.
        var url by rememberSaveable { mutableStateOf(AuthenticationConfig.MATRIX_ORG_URL) }
        val submitAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return ChooseAccountProviderState(
            selectedAccountProvider = AccountProvider(url),
            submitAction = submitAction.value,
        ) { event ->
            when (event) {
                is ChooseAccountProviderEvents.SelectAccountProvider -> url = event.accountProvider.url
                ChooseAccountProviderEvents.ClearError -> submitAction.value = AsyncAction.Uninitialized
                // The scope belongs to the composition, so a running check is cancelled when the
                // presenter leaves it.
                ChooseAccountProviderEvents.Continue -> coroutineScope.launch {
                    // Takes url once when the coroutine runs, so the check and the confirmation
                    // use the same URL even if the field changes meanwhile.
                    val provider = AccountProvider(url)
                    // getOrThrow turns a failed Result into an exception for
                    // runCatchingUpdatingState to catch; the provider is confirmed only from
                    // onSuccess.
                    suspend { authenticationService.checkHomeserver(provider.url).getOrThrow() }
                        .runCatchingUpdatingState(submitAction)
                        .onSuccess { onAccountProviderConfirmed(provider) }
                }
            }
        }
    }
}
