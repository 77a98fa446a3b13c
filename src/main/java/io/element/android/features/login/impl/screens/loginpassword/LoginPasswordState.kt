/*
 * Holds the password login form, the homeserver it targets and the login's progress. Submitting is
 * allowed only with a non-blank login, a non-empty password and no login running.
 */
package io.element.android.features.login.impl.screens.loginpassword

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.SessionId

data class LoginPasswordState(
    val homeserverUrl: String,
    val login: String,
    val password: String,
    val loginAction: AsyncAction<SessionId>,
    val eventSink: (LoginPasswordEvents) -> Unit,
) {
    val submitEnabled: Boolean get() = login.isNotBlank() && password.isNotEmpty() && !loginAction.isLoading()
}
