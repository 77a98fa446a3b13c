package io.element.android.libraries.matrix.api.auth

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.SessionId

/**
 * Signs in to a homeserver and opens the stored sessions.
 */
interface MatrixAuthenticationService {
    /** Checks that [homeserverUrl] answers as a Matrix homeserver. */
    suspend fun checkHomeserver(homeserverUrl: String): Result<Unit>

    /** Signs in with a password; the new session is stored and becomes the latest. */
    suspend fun login(homeserverUrl: String, username: String, password: String): Result<SessionId>

    /** The client of a stored session, opened once and then kept. */
    suspend fun restoreSession(sessionId: SessionId): Result<MatrixClient>
}
