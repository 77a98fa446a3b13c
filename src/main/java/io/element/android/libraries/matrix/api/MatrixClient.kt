package io.element.android.libraries.matrix.api

import io.element.android.libraries.matrix.api.contact.MatrixContact
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.createroom.CreateRoomParameters
import io.element.android.libraries.matrix.api.spaces.SpaceService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.EncryptionService
import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.api.notificationsettings.NotificationSettingsService
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.StartDMResult
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.sync.SyncService
import io.element.android.libraries.matrix.api.user.MatrixSearchUserResults
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.api.verification.SessionVerificationService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.util.Optional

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

    /** The users whose messages and invites the user does not want (m.ignored_user_list). */
    val ignoredUsersFlow: Flow<Set<UserId>>

    val spaceService: SpaceService

    /** Creates a room and returns once the user is in it. */
    suspend fun createRoom(createRoomParams: CreateRoomParameters): Result<RoomId>

    suspend fun ignoreUser(userId: UserId): Result<Unit>

    suspend fun unignoreUser(userId: UserId): Result<Unit>

    val roomListService: RoomListService

    /** The info of the room as the sync updates it; empty while the room is unknown. */
    fun getRoomInfoFlow(roomId: RoomId): Flow<Optional<RoomInfo>>

    /** A room the session knows, joined or not. */
    suspend fun getRoom(roomId: RoomId): BaseRoom?

    /** A room the session has joined. */
    suspend fun getJoinedRoom(roomId: RoomId): JoinedRoom?

    suspend fun getJoinedRoomIds(): Result<Set<RoomId>>

    /**
     * A room the user has not joined, as it shows to everyone (a world-readable channel): its
     * state and messages, read from the server.
     */
    suspend fun previewRoom(roomId: RoomId): Result<JoinedRoom>

    val notificationSettingsService: NotificationSettingsService

    /** Joins the room and returns it once the sync brought it. */
    suspend fun joinRoom(roomId: RoomId): Result<JoinedRoom?>

    suspend fun searchUsers(searchTerm: String, limit: Long): Result<MatrixSearchUserResults>

    /** The direct chat with [userId], if there is one. */
    suspend fun findDM(userId: UserId): Result<RoomId?>

    suspend fun startDM(userId: UserId, createIfDmDoesNotExist: Boolean): StartDMResult

    /** The user's contacts (Setka): direct chats with a name and details. */
    suspend fun getContactList(): Result<List<MatrixContact>>

    /** Adds or updates the contact of the direct chat [roomId]. */
    suspend fun putContact(roomId: RoomId, displayName: String?, email: String?, phone: String?): Result<Unit>

    /** Removes the contact of the direct chat [roomId]. */
    suspend fun removeContact(roomId: RoomId): Result<Unit>

    /** Uploads a file and returns its mxc:// URL. */
    suspend fun uploadMedia(mimeType: String, data: ByteArray): Result<String>

    suspend fun getMaxFileUploadSize(): Result<Long>

    val matrixMediaLoader: MatrixMediaLoader

    /** The sizes of the client's stores on disk. */
    suspend fun getDatabaseSizes(): Result<MatrixDatabaseSizes>

    /** The bytes the client's cache takes on disk. */
    suspend fun getCacheSize(): Long

    /** Empties the client's cache, its media included. */
    suspend fun clearCache()

    /** Adds room events fetched elsewhere (Setka Lite) in front of the room's timeline. */
    suspend fun importBackwardsRoomEvents(roomId: RoomId, eventsJson: String, prevBatch: String?): Result<ImportedRoomEvents>

    /** Hands to-device events fetched elsewhere (Setka Lite) to the session; returns how many. */
    suspend fun importToDeviceEvents(eventsJson: String): Result<Int>

    /** Signs the session out on the server and forgets it on the device. */
    suspend fun logout(): Result<Unit>
}
