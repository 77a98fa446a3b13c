/*
 * Builds the session's MatrixMediaLoader by wrapping the client's own loader in
 * SetkaLiteMatrixMediaLoader, together with the media gate, transfer queue and HTTP scheduler. The
 * wrapper is stored in the session registry under the client's session id, and the caller gets
 * that same instance back. A session listener removes the entry once that session is deleted.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.api.media.SessionMatrixMediaLoaderRegistry
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.api.observer.SessionObserver
import io.element.android.libraries.setkalite.api.SetkaLiteMediaGate
import io.element.android.libraries.setkalite.api.SetkaTransferQueue

@ContributesTo(SessionScope::class)
@BindingContainer
object SetkaLiteSessionModule {
    @Provides
    fun providesMatrixMediaLoader(
        matrixClient: MatrixClient,
        mediaGate: SetkaLiteMediaGate,
        transferQueue: SetkaTransferQueue,
        httpScheduler: SetkaLiteHttpScheduler,
        registry: SessionMatrixMediaLoaderRegistry,
        sessionObserver: SessionObserver,
    ): MatrixMediaLoader {
        val wrapped = SetkaLiteMatrixMediaLoader(
            delegate = matrixClient.matrixMediaLoader,
            mediaGate = mediaGate,
            transferQueue = transferQueue,
            httpScheduler = httpScheduler,
        )
        // Registration happens before the loader is returned, so the registry holds the entry as
        // soon as this provider runs.
        registry.register(matrixClient.sessionId, wrapped)
        // Drop the registered loader once its session goes away.
        sessionObserver.addListener(object : SessionListener {
            // Unregisters this client's session when it is deleted, keyed by its user id, then
            // detaches itself. wasLastSession is not consulted.
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                // The observer reports deletions of every session, so any other user id returns
                // early and leaves this session's entry alone.
                if (userId != matrixClient.sessionId.value) return
                registry.unregister(UserId(userId))
                // Removing itself means the observer stops holding this listener, and the client
                // it captures, once its session is gone.
                sessionObserver.removeListener(this)
            }
        })
        return wrapped
    }
}
