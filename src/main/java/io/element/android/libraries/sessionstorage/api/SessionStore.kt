package io.element.android.libraries.sessionstorage.api

/**
 * The sessions signed in on this device, the latest one first.
 */
interface SessionStore {
    suspend fun getLatestSession(): SessionData?
}

/**
 * What a stored session holds to resume without signing in again.
 */
data class SessionData(
    val userId: String,
    val deviceId: String,
    val homeserverUrl: String,
    val accessToken: String,
)
