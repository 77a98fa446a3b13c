/*
 * Keeps the typed user name and password and the state of the sign-in call. SetLogin and
 * SetPassword replace the fields, and Submit calls login on homeserverUrl in a coroutine tied to
 * the composition. ClearError resets the call's state. The outcome is kept only in loginAction;
 * the presenter fires no callback.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.launch

/**
 * Signs in on [homeserverUrl] with a user name and a password; the stored session then opens
 * (the root follows the session store).
 */
class LoginPasswordPresenter(
    private val homeserverUrl: String,
    private val authenticationService: MatrixAuthenticationService,
) : Presenter<LoginPasswordState> {
    @Composable
    override fun present(): LoginPasswordState {
        val coroutineScope = rememberCoroutineScope()
        // Both fields use rememberSaveable and survive recreation, while loginAction is plainly
        // remembered and starts over as Uninitialized.
        var login by rememberSaveable { mutableStateOf("") }
        var password by rememberSaveable { mutableStateOf("") }
        val loginAction = remember { mutableStateOf<AsyncAction<SessionId>>(AsyncAction.Uninitialized) }
        return LoginPasswordState(
            homeserverUrl = homeserverUrl,
            login = login,
            password = password,
            loginAction = loginAction.value,
        ) { event ->
            when (event) {
                is LoginPasswordEvents.SetLogin -> login = event.login
                is LoginPasswordEvents.SetPassword -> password = event.password
                LoginPasswordEvents.ClearError -> loginAction.value = AsyncAction.Uninitialized
                LoginPasswordEvents.Submit -> coroutineScope.launch {
                    // login and password are read when the lambda runs, so the values current at
                    // that moment are sent. getOrThrow turns a failed Result into an exception for
                    // runCatchingUpdatingState, and a success carries the SessionId.
                    suspend { authenticationService.login(homeserverUrl, login, password).getOrThrow() }
                        .runCatchingUpdatingState(loginAction)
                }
            }
        }
    }
}
