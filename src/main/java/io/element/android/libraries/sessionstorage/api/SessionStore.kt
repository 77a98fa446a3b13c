package io.element.android.libraries.sessionstorage.api

import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.Flow

/**
 * The sessions signed in on this device, the latest one first.
 */
interface SessionStore {
    fun sessionsFlow(): Flow<List<SessionData>>

    suspend fun getLatestSession(): SessionData?

    suspend fun getSession(sessionId: SessionId): SessionData?

    /** Stores a new or refreshed session and makes it the latest. */
    suspend fun storeData(sessionData: SessionData)

    /** Makes the session of [userId] the latest one, so that the next start opens it. */
    suspend fun setLatestSession(userId: String)

    suspend fun removeSession(userId: String)
}

/**
 * What a stored session holds to resume without signing in again.
 */
data class SessionData(
    val userId: String,
    val deviceId: String,
    val homeserverUrl: String,
    val accessToken: String,
    /** The folder of the session's own files. */
    val sessionPath: String = "",
    /** The folder of what the session caches, such as media. */
    val cachePath: String = "",
)
