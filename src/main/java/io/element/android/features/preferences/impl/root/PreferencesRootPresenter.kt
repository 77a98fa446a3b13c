/*
 * Builds the PreferencesRootState for the settings root by collecting two streams: the sessions
 * stored in SessionStore, minus the current one, and the current user's profile from MatrixClient.
 * Events from the view run in a coroutine scope tied to the composition. Switching writes the
 * chosen user id as the latest session. Sign-out calls logout on the client.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.sessionstorage.api.SessionStore
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The settings root: the other accounts stored on the device, to switch to. */
data class PreferencesRootState(
    val otherSessions: ImmutableList<MatrixUser>,
    val eventSink: (PreferencesRootEvent) -> Unit,
    /** The current account, whose header opens its profile. */
    val myUser: MatrixUser? = null,
)

/**
 * Every case is handled in the presenter's eventSink when block.
 */
sealed interface PreferencesRootEvent {
    /** Makes the stored account of [userId] the current one. */
    data class SwitchToSession(val userId: UserId) : PreferencesRootEvent

    /** Signs out on the homeserver; the next stored account, or the sign-in, follows. */
    data object SignOut : PreferencesRootEvent
}

/**
 * Builds a state for previews and tests. Its eventSink drops every event, and myUser stays null,
 * so no header row is drawn.
 */
fun aPreferencesRootState(otherSessions: List<MatrixUser> = emptyList()) = PreferencesRootState(otherSessions.toImmutableList(), eventSink = {})

class PreferencesRootPresenter(
    private val matrixClient: MatrixClient,
    private val sessionStore: SessionStore,
) : Presenter<PreferencesRootState> {
    @Composable
    override fun present(): PreferencesRootState {
        // This scope is cancelled when present leaves composition, and any switch or logout it
        // launched is cancelled with it.
        val coroutineScope = rememberCoroutineScope()
        // remember keeps the same mapped flow across recompositions, so collectAsState does not
        // restart collection. The list starts empty until the store emits. Each stored userId is
        // compared with the current sessionId, and the others become MatrixUser values built from
        // the user id alone.
        val otherSessions by remember {
            sessionStore.sessionsFlow().map { sessions ->
                sessions.filter { it.userId != matrixClient.sessionId.value }.map { MatrixUser(UserId(it.userId)) }.toImmutableList()
            }
        }.collectAsState(persistentListOf())
        // Drives the header row: whenever the profile flow emits, the state is rebuilt with the
        // new user.
        val myUser by matrixClient.userProfile.collectAsState()
        // A new eventSink lambda is built on each recomposition. It captures the remembered scope,
        // so a launch from an old state still uses the live scope.
        return PreferencesRootState(otherSessions, myUser = myUser, eventSink = { event ->
            when (event) {
                is PreferencesRootEvent.SwitchToSession -> coroutineScope.launch { sessionStore.setLatestSession(event.userId.value) }
                // logout is launched and not awaited, so the row's tap returns at once.
                PreferencesRootEvent.SignOut -> coroutineScope.launch { matrixClient.logout() }
            }
        })
    }
}
