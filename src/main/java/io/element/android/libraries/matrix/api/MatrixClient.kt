package io.element.android.libraries.matrix.api

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.sync.SyncService
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.api.verification.SessionVerificationService
import kotlinx.coroutines.flow.StateFlow

/**
 * One signed-in session on a homeserver.
 */
interface MatrixClient {
    val sessionId: SessionId
    val deviceId: String
    val homeserverUrl: String
    val userProfile: StateFlow<MatrixUser>
    val syncService: SyncService
    val encryptionService: EncryptionService
    val sessionVerificationService: SessionVerificationService

    fun isMe(userId: UserId?): Boolean = userId == sessionId

    /** The server part of the user id, such as `chat.example`. */
    fun userIdServerName(): String = sessionId.value.substringAfter(':')

    suspend fun getProfile(userId: UserId): Result<MatrixUser>

    suspend fun getUserProfile(): Result<MatrixUser>

    suspend fun setDisplayName(displayName: String): Result<Unit>

    /**
     * Sends a request with the session's token to [path] (with its query) on the homeserver and
     * returns the body of a 2xx answer; any other answer is a failed Result.
     */
    suspend fun executeAuthenticatedRequest(method: String, path: String, body: ByteArray? = null): Result<ByteArray>

    /** Signs the session out on the server and forgets it on the device. */
    suspend fun logout(): Result<Unit>
}
