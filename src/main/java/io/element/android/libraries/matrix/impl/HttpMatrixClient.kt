package io.element.android.libraries.matrix.impl

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.exception.ClientException
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.api.verification.SessionVerificationService
import io.element.android.libraries.matrix.impl.encryption.StandInEncryptionService
import io.element.android.libraries.matrix.impl.encryption.StandInSessionVerificationService
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.libraries.matrix.impl.sync.HttpSyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.URLEncoder

/**
 * A session over the Matrix client-server HTTP API.
 */
class HttpMatrixClient(
    override val sessionId: SessionId,
    override val deviceId: String,
    override val homeserverUrl: String,
    private val accessToken: String,
    private val onLoggedOut: suspend (SessionId) -> Unit = {},
) : MatrixClient {
    val http = HomeserverHttpClient(homeserverUrl)
    val sessionCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The global account data, by event type, as the last sync gave it. */
    val accountData = MutableStateFlow<Map<String, JsonObject>>(emptyMap())

    private val profile = MutableStateFlow(MatrixUser(sessionId))
    override val userProfile: StateFlow<MatrixUser> = profile

    override val syncService = HttpSyncService(http, accessToken, sessionCoroutineScope, ::onSync)

    override val encryptionService = StandInEncryptionService(this)

    /** The to-device events of each sync. */
    val toDeviceEvents = MutableSharedFlow<JsonObject>(extraBufferCapacity = 64)

    override val sessionVerificationService: SessionVerificationService = StandInSessionVerificationService(this, encryptionService)

    init {
        sessionCoroutineScope.launch { getUserProfile() }
    }

    private suspend fun onSync(response: JsonObject) {
        response["to_device"]?.jsonObject?.get("events")?.jsonArray?.forEach { toDeviceEvents.emit(it.jsonObject) }
        response["account_data"]?.jsonObject?.get("events")?.jsonArray?.let { events ->
            accountData.value = accountData.value + events.associate { event ->
                event.jsonObject["type"]!!.jsonPrimitive.content to (event.jsonObject["content"]?.jsonObject ?: JsonObject(emptyMap()))
            }
            if (events.any { it.jsonObject["type"]?.jsonPrimitive?.content == StandInEncryptionService.STATE_TYPE }) encryptionService.refresh()
        }
    }

    override suspend fun getProfile(userId: UserId): Result<MatrixUser> =
        http.requestJson("GET", "/_matrix/client/v3/profile/${userId.value.urlEncoded()}", accessToken = accessToken).map { json ->
            MatrixUser(
                userId = userId,
                displayName = json["displayname"]?.jsonPrimitive?.contentOrNullSafe(),
                avatarUrl = json["avatar_url"]?.jsonPrimitive?.contentOrNullSafe(),
            )
        }

    override suspend fun getUserProfile(): Result<MatrixUser> = getProfile(sessionId).onSuccess { profile.value = it }

    override suspend fun setDisplayName(displayName: String): Result<Unit> =
        http.requestJson(
            "PUT",
            "/_matrix/client/v3/profile/${sessionId.value.urlEncoded()}/displayname",
            buildJsonObject { put("displayname", displayName) },
            accessToken,
        ).map { profile.value = profile.value.copy(displayName = displayName) }

    override suspend fun executeAuthenticatedRequest(method: String, path: String, body: ByteArray?): Result<ByteArray> =
        http.request(method, path, body, accessToken)

    /** Writes one global account data event. */
    suspend fun setAccountData(type: String, content: JsonObject): Result<Unit> =
        http.requestJson("PUT", "/_matrix/client/v3/user/${sessionId.value.urlEncoded()}/account_data/${type.urlEncoded()}", content, accessToken)
            .map { accountData.value = accountData.value + (type to content) }

    /** Reads one global account data event from the server; null when it was never set. */
    suspend fun getAccountData(type: String): Result<JsonObject?> =
        http.requestJson("GET", "/_matrix/client/v3/user/${sessionId.value.urlEncoded()}/account_data/${type.urlEncoded()}", accessToken = accessToken)
            .fold(
                onSuccess = { Result.success(it) },
                onFailure = { error -> if ((error as? ClientException.MatrixApi)?.code == "M_NOT_FOUND") Result.success(null) else Result.failure(error) },
            )

    override suspend fun logout(): Result<Unit> {
        val result = http.requestJson("POST", "/_matrix/client/v3/logout", buildJsonObject { }, accessToken).map { }
        close()
        onLoggedOut(sessionId)
        return result
    }

    fun close() {
        sessionCoroutineScope.cancel()
    }
}

internal fun String.urlEncoded(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

internal fun kotlinx.serialization.json.JsonPrimitive.contentOrNullSafe(): String? = if (this is kotlinx.serialization.json.JsonNull) null else content
