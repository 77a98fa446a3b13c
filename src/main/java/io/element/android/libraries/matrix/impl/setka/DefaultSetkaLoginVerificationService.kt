package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryBackupResult
import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryDeleteResult
import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryStoreResult
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationEmailResult
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationFallbackMethod
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationResult
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationService
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationStatus
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Default implementation using [MatrixClient.executeAuthenticatedRequest]
 * against the Setka-specific HTTP endpoints.
 */
@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
class DefaultSetkaLoginVerificationService(
    private val matrixClient: MatrixClient,
) : SetkaLoginVerificationService {

    /**
     * Unknown keys in replies are ignored, so new server fields do not break decoding; with
     * explicitNulls off, a missing nullable field decodes as null.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Endpoints with no input still send "{}" as the body.
     */
    override suspend fun getStatus(): Result<SetkaLoginVerificationStatus> =
        requestBody<StatusResponse>("POST", "/setka/login/status", "{}")
            .map { it.toDomain() }

    override suspend fun sendCodeToEmail(email: String?): Result<SetkaLoginVerificationEmailResult> {
        val body = email
            ?.takeIf { it.isNotBlank() }
            ?.let { buildJsonObject { put("email", it.trim()) } }
            ?.let { json.encodeToString(it) }
            ?: "{}"
        return requestBody<SendEmailResponse>("POST", "/setka/login/send_email", body)
            .map { it.toDomain() }
    }

    override suspend fun verifyCode(code: String): Result<SetkaLoginVerificationResult> {
        val body = json.encodeToString(
            buildJsonObject {
                // The code is sent unchanged: it is not trimmed or checked.
                put("code", code)
            },
        )
        return requestBody<ResultResponse>("POST", "/setka/login/verify", body)
            .map { it.toDomain() }
    }

    override suspend fun completeFallback(
        method: SetkaLoginVerificationFallbackMethod,
        recoveryKey: String?,
    ): Result<SetkaLoginVerificationResult> {
        // The enum constants map to the wire strings the endpoint expects.
        val methodValue = when (method) {
            SetkaLoginVerificationFallbackMethod.EMOJI -> "emoji"
            SetkaLoginVerificationFallbackMethod.RECOVERY_KEY -> "recovery_key"
        }
        val body = json.encodeToString(
            buildJsonObject {
                put("method", methodValue)
                // A recovery key that is null or only whitespace leaves out the recovery_key
                // field, so EMOJI sends only {"method":"emoji"}.
                recoveryKey
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { put("recovery_key", it) }
            },
        )
        return requestBody<ResultResponse>("POST", "/setka/login/complete_fallback", body)
            .map { it.toDomain() }
    }

    override suspend fun storeRecoveryKey(recoveryKey: String): Result<SetkaLoginRecoveryStoreResult> {
        val body = json.encodeToString(
            buildJsonObject {
                put("recovery_key", recoveryKey)
            },
        )
        return requestBody<StoreRecoveryResponse>("POST", "/setka/login/recovery/store", body)
            .map { it.toDomain() }
    }

    override suspend fun fetchRecoveryKey(): Result<SetkaLoginRecoveryBackupResult> =
        requestBody<FetchRecoveryResponse>("POST", "/setka/login/recovery/fetch", "{}")
            .map { it.toDomain() }

    override suspend fun deleteRecoveryKey(): Result<SetkaLoginRecoveryDeleteResult> =
        requestBody<DeleteRecoveryResponse>("POST", "/setka/login/recovery/delete", "{}")
            .map { it.toDomain() }

    /**
     * The function must be inline and reified so that decodeFromString can resolve T's serializer.
     * The path gets a prefix, so "/setka/login/verify" becomes
     * "/_matrix/client/v3/setka/login/verify". mapCatching turns a decoding exception into a
     * failed Result instead of throwing it.
     */
    private suspend inline fun <reified T> requestBody(
        method: String,
        path: String,
        body: String,
    ): Result<T> = matrixClient.executeAuthenticatedRequest(
        method = method,
        path = "/_matrix/client/v3$path",
        body = body.encodeToByteArray(),
    ).mapCatching { bytes ->
        json.decodeFromString<T>(bytes.decodeToString())
    }
}
