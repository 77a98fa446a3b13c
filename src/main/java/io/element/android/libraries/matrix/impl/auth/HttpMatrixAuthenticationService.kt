/*
 * Signs users in with a password against a homeserver, stores the session it gets back, and later
 * builds one HTTP client per stored session. Every address the user types first goes through
 * resolvedUrl, which normalizes it and follows the server's .well-known client discovery when that
 * answers. login writes SessionData to the session store, and restoreSession reads it back.
 * Clients are cached in a map guarded by the mutex, so restoring the same session twice returns
 * the same client. A client's logout callback removes it from that map and deletes its stored
 * session.
 */
package io.element.android.libraries.matrix.impl.auth

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.auth.MatrixAuthenticationService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.HttpMatrixClient
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.wellknown.impl.InternalWellKnown
import kotlinx.serialization.json.Json
import kotlinx.coroutines.sync.Mutex
import java.io.File
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

class HttpMatrixAuthenticationService(
    private val sessionStore: SessionStore,
    /** Where each session gets a folder of its files, and one of its cache. */
    private val baseDirectory: File = File(System.getProperty("java.io.tmpdir"), "sessions"),
    private val cacheDirectory: File = File(System.getProperty("java.io.tmpdir"), "sessions-cache"),
) : MatrixAuthenticationService {
    /**
     * The live clients by session; read and written only while the mutex is held.
     */
    private val clients = mutableMapOf<SessionId, MatrixClient>()
    /**
     * ignoreUnknownKeys lets a .well-known answer with extra fields still decode; a decoding
     * failure would send resolvedUrl back to the typed address.
     */
    private val wellKnownJson = Json { ignoreUnknownKeys = true }
    private val mutex = Mutex()

    /**
     * Any 2xx answer from the versions endpoint counts as a homeserver; the body is discarded.
     */
    override suspend fun checkHomeserver(homeserverUrl: String): Result<Unit> =
        HomeserverHttpClient(homeserverUrl.resolvedUrl()).requestJson("GET", "/_matrix/client/versions").map { }

    override suspend fun login(homeserverUrl: String, username: String, password: String): Result<SessionId> {
        // The address is resolved once, and this one value is both posted to and stored, so
        // restored clients talk to the discovered homeserver.
        val url = homeserverUrl.resolvedUrl()
        val body = buildJsonObject {
            put("type", "m.login.password")
            putJsonObject("identifier") {
                put("type", "m.id.user")
                put("user", username.trim())
            }
            put("password", password)
            // The device name the server records for the new login.
            put("initial_device_display_name", "Setka Android")
        }
        return HomeserverHttpClient(url).requestJson("POST", "/_matrix/client/v3/login", body).map { json ->
            val userId = json.getValue("user_id").jsonPrimitive.content
            val deviceId = json.getValue("device_id").jsonPrimitive.content
            // Builds one folder name for the session's files and its cache. Every character
            // outside letters, digits, dot, underscore and dash becomes an underscore, so
            // "@alice:example.org" with device "ABC" gives "_alice_example.org_ABC".
            val folder = (userId + "_" + deviceId).replace(Regex("[^A-Za-z0-9._-]"), "_")
            val sessionData = SessionData(
                userId = userId,
                deviceId = deviceId,
                homeserverUrl = url,
                accessToken = json.getValue("access_token").jsonPrimitive.content,
                sessionPath = File(baseDirectory, folder).path,
                cachePath = File(cacheDirectory, folder).path,
            )
            // The session is stored before the id is returned. The id is the user id, so a second
            // login of the same user yields the same SessionId.
            sessionStore.storeData(sessionData)
            SessionId(sessionData.userId)
        }
    }

    override suspend fun restoreSession(sessionId: SessionId): Result<MatrixClient> = mutex.withLock {
        // The return leaves the inline withLock block directly, so a cached client is handed back
        // without a new one being built.
        clients[sessionId]?.let { return Result.success(it) }
        val data = sessionStore.getSession(sessionId) ?: return Result.failure(IllegalStateException("No stored session for $sessionId"))
        // An empty cachePath means no cache directory. The logout callback takes the mutex itself,
        // and kotlinx Mutex is not reentrant, so it must not run while restoreSession still holds
        // the lock.
        val client = HttpMatrixClient(
            sessionId = sessionId,
            deviceId = data.deviceId,
            homeserverUrl = data.homeserverUrl,
            accessToken = data.accessToken,
            cacheDirectory = data.cachePath.takeIf { it.isNotEmpty() }?.let(::File),
            onLoggedOut = { id ->
                mutex.withLock { clients.remove(id) }
                sessionStore.removeSession(id.value)
            },
        )
        // The client is cached before the lock is released, so a concurrent restore waiting on the
        // mutex finds it at the map lookup above.
        clients[sessionId] = client
        Result.success(client)
    }

    /** The homeserver that the server's .well-known names, else the address as given. */
    private suspend fun String.resolvedUrl(): String {
        val url = normalizedUrl()
        // A failed request or an answer that does not decode gives null, and the typed address is
        // used instead.
        val wellKnown = HomeserverHttpClient(url).requestJson("GET", "/.well-known/matrix/client").getOrNull()
            ?.let { runCatching { wellKnownJson.decodeFromJsonElement(InternalWellKnown.serializer(), it) }.getOrNull() }
        return wellKnown?.homeServer?.baseUrl?.normalizedUrl() ?: url
    }

    private fun String.normalizedUrl(): String {
        val trimmed = trim().trimEnd('/')
        return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else "https://$trimmed"
    }
}
