/*
 * Maps each list the store emits to its set of user ids, pairs that set with the one before it,
 * and tells every listener about each id that dropped out. Listeners are called one after another,
 * and the collector suspends on each call. Adding the same listener twice keeps only one copy.
 */
package io.element.android.libraries.sessionstorage.impl

import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.api.observer.SessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet

/** Watches the session store and tells the listeners of each session removed from it. */
class DefaultSessionObserver(sessionStore: SessionStore, coroutineScope: CoroutineScope) : SessionObserver {
    private val listeners = CopyOnWriteArraySet<SessionListener>()

    init {
        coroutineScope.launch {
            // runningFold first emits the empty pair, then one (old, new) pair per list. For
            // example, going from {A, B} to {B} reports A with wasLastSession false, and going
            // from {B} to {} reports B with true.
            sessionStore.sessionsFlow()
                .map { sessions -> sessions.map { it.userId }.toSet() }
                .runningFold(emptySet<String>() to emptySet<String>()) { (_, previous), current -> previous to current }
                .collect { (previous, current) ->
                    (previous - current).forEach { userId -> listeners.forEach { it.onSessionDeleted(userId, current.isEmpty()) } }
                }
        }
    }

    override fun addListener(listener: SessionListener) {
        listeners += listener
    }

    override fun removeListener(listener: SessionListener) {
        listeners -= listener
    }
}
