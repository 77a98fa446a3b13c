package io.element.android.libraries.sessionstorage.impl

import android.content.Context
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.api.SessionStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the sessions in the app's private preferences, as a JSON array ordered latest first.
 */
class SharedPreferencesSessionStore(context: Context) : SessionStore {
    private val preferences = context.getSharedPreferences("sessions", Context.MODE_PRIVATE)

    override suspend fun getLatestSession(): SessionData? = readSessions().firstOrNull()

    private fun readSessions(): List<SessionData> {
        val array = JSONArray(preferences.getString(KEY_SESSIONS, "[]"))
        return List(array.length()) { index ->
            val json: JSONObject = array.getJSONObject(index)
            SessionData(
                userId = json.getString("user_id"),
                deviceId = json.getString("device_id"),
                homeserverUrl = json.getString("homeserver_url"),
                accessToken = json.getString("access_token"),
            )
        }
    }

    private companion object {
        const val KEY_SESSIONS = "sessions"
    }
}
