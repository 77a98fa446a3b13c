/*
 * Holds the session list in a state flow and mirrors it to one JSON string in private preferences.
 * Each change builds the whole new list in memory, and write then serializes it, commits it
 * synchronously and only afterwards publishes it, so the flow never shows a list that is not yet
 * stored. The list is read back only once, when the store is created.
 */
package io.element.android.libraries.sessionstorage.impl

import android.content.Context
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.api.SessionStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the sessions in the app's private preferences, as a JSON array ordered latest first.
 */
class SharedPreferencesSessionStore(context: Context) : SessionStore {
    private val preferences = context.getSharedPreferences("sessions", Context.MODE_PRIVATE)
    /**
     * This relies on preferences, declared above, being set first, since properties initialize in
     * declaration order.
     */
    private val sessions = MutableStateFlow(readSessions())

    override fun sessionsFlow(): Flow<List<SessionData>> = sessions

    override suspend fun getLatestSession(): SessionData? = sessions.value.firstOrNull()

    override suspend fun getSession(sessionId: SessionId): SessionData? = sessions.value.firstOrNull { it.userId == sessionId.value }

    /**
     * Puts the session first and drops any older entry with the same user id. For example, storing
     * B over [A, B, C] gives [B, A, C].
     */
    override suspend fun storeData(sessionData: SessionData) =
        write(listOf(sessionData) + sessions.value.filterNot { it.userId == sessionData.userId })

    override suspend fun setLatestSession(userId: String) {
        // An unknown user id leaves latest empty, so the order stays the same.
        val (latest, others) = sessions.value.partition { it.userId == userId }
        write(latest + others)
    }

    override suspend fun removeSession(userId: String) = write(sessions.value.filterNot { it.userId == userId })

    @Synchronized
    private fun write(list: List<SessionData>) {
        val array = JSONArray()
        list.forEach { session ->
            array.put(
                JSONObject()
                    .put("user_id", session.userId)
                    .put("device_id", session.deviceId)
                    .put("homeserver_url", session.homeserverUrl)
                    .put("access_token", session.accessToken)
                    .put("session_path", session.sessionPath)
                    .put("cache_path", session.cachePath),
            )
        }
        preferences.edit().putString(KEY_SESSIONS, array.toString()).commit()
        sessions.value = list
    }

    private fun readSessions(): List<SessionData> {
        // A missing key reads as an empty array, so a first start gives no sessions. The path keys
        // use optString, which yields an empty string when the key is absent, the same as the
        // defaults.
        val array = JSONArray(preferences.getString(KEY_SESSIONS, "[]"))
        return List(array.length()) { index ->
            val json: JSONObject = array.getJSONObject(index)
            SessionData(
                userId = json.getString("user_id"),
                deviceId = json.getString("device_id"),
                homeserverUrl = json.getString("homeserver_url"),
                accessToken = json.getString("access_token"),
                sessionPath = json.optString("session_path"),
                cachePath = json.optString("cache_path"),
            )
        }
    }

    private companion object {
        const val KEY_SESSIONS = "sessions"
    }
}
