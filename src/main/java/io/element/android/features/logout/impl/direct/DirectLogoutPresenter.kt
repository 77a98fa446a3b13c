/*
 * Keeps the logout action in Compose state and moves it through a confirm-then-run cycle. A Logout
 * seen while the action is Uninitialized only switches it to ConfirmingNoParams. A Logout in any
 * other state launches the client's logout, and runCatchingUpdatingState writes progress and
 * result into that same state. CloseDialogs resets the action to Uninitialized, so the next Logout
 * asks for confirmation again.
 */
package io.element.android.features.logout.impl.direct

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.logout.api.direct.DirectLogoutEvents
import io.element.android.features.logout.api.direct.DirectLogoutState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.MatrixClient
import kotlinx.coroutines.launch

/** Signs the session out: the first Logout asks for a confirmation, the second signs out. */
class DirectLogoutPresenter(private val matrixClient: MatrixClient) : Presenter<DirectLogoutState> {
    @Composable
    override fun present(): DirectLogoutState {
        val coroutineScope = rememberCoroutineScope()
        // remember keeps this state across recompositions, and the event sink reads
        // logoutAction.value when an event arrives rather than the value captured when the state
        // object was built.
        val logoutAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return DirectLogoutState(logoutAction.value) { event ->
            when (event) {
                is DirectLogoutEvents.Logout -> if (logoutAction.value == AsyncAction.Uninitialized) {
                    logoutAction.value = AsyncAction.ConfirmingNoParams
                } else {
                    coroutineScope.launch {
                        // getOrThrow turns a failed Result into an exception, which
                        // runCatchingUpdatingState can then store as the action's failure.
                        suspend { matrixClient.logout().getOrThrow() }.runCatchingUpdatingState(logoutAction)
                    }
                }
                DirectLogoutEvents.CloseDialogs -> logoutAction.value = AsyncAction.Uninitialized
            }
        }
    }
}
