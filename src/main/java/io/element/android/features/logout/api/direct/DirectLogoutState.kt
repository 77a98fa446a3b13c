package io.element.android.features.logout.api.direct

import io.element.android.libraries.architecture.AsyncAction

/** Signing out from the home menu, after a confirmation. */
data class DirectLogoutState(
    val logoutAction: AsyncAction<Unit>,
    val eventSink: (DirectLogoutEvents) -> Unit,
)

sealed interface DirectLogoutEvents {
    /** First asks for a confirmation, then signs out once it is given. */
    data class Logout(val ignoreSdkError: Boolean) : DirectLogoutEvents
    data object CloseDialogs : DirectLogoutEvents
}
