/*
 * Runs one logged-in session against a homeserver over the Matrix client-server HTTP API, with
 * requests carrying the session's access token. Sync responses reach onSync, which updates the
 * room store, emits to-device events and merges global account data. Room lookups, DM search and
 * the room info flows all read that store. Account data is the shared state behind ignored users,
 * direct chats and contacts, each changed by reading the current value, changing it and writing
 * the whole event back. createRoom, joinRoom and startDM send their request and then wait up to
 * ten seconds for a sync to show the room as joined. Background work runs in
 * sessionCoroutineScope, which close cancels.
 */
package io.element.android.libraries.matrix.impl

import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.spaces.SpaceService
import io.element.android.libraries.matrix.api.createroom.CreateRoomParameters
import io.element.android.libraries.matrix.api.ImportedRoomEvents
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.MatrixClientImportEventsException
import io.element.android.libraries.matrix.api.media.MatrixMediaLoader
import io.element.android.libraries.matrix.impl.media.HttpMatrixMediaLoader
import io.element.android.libraries.matrix.api.notificationsettings.NotificationSettingsService
import io.element.android.libraries.matrix.impl.notificationsettings.HttpNotificationSettingsService
import io.element.android.libraries.matrix.api.contact.MatrixContact
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.StartDMResult
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.user.MatrixSearchUserResults
import io.element.android.libraries.matrix.impl.room.HttpRoom
import io.element.android.libraries.matrix.impl.room.RoomStore
import io.element.android.libraries.matrix.impl.room.joinRulesContent
import io.element.android.libraries.matrix.impl.roomlist.HttpRoomListService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.Optional
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.long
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
import io.element.android.libraries.matrix.api.MatrixDatabaseSizes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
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
    /** Where the client caches media; a shared folder when the session has none of its own. */
    cacheDirectory: File? = null,
    private val onLoggedOut: suspend (SessionId) -> Unit = {},
) : MatrixClient {
    // Falls back to a matrix-media folder under the JVM temp directory. Inside the property
    // initializers below, the bare name still means the nullable constructor parameter, which is
    // why the media loader reads this.cacheDirectory.
    private val cacheDirectory = cacheDirectory ?: File(System.getProperty("java.io.tmpdir"), "matrix-media")

    val http = HomeserverHttpClient(homeserverUrl)
    // The SupervisorJob keeps one failed child, such as the initial profile fetch, from cancelling
    // the rest of the session's work; close cancels the whole scope.
    val sessionCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The global account data, by event type, as the last sync gave it. */
    val accountData = MutableStateFlow<Map<String, JsonObject>>(emptyMap())

    // Starts with only the session id. Profile fields appear after getUserProfile succeeds or
    // setDisplayName is accepted.
    private val profile = MutableStateFlow(MatrixUser(sessionId))
    override val userProfile: StateFlow<MatrixUser> = profile

    val roomStore = RoomStore(sessionId)

    // The ::onSync callback is the path by which sync responses reach the room store, to-device
    // events and account data.
    override val syncService = HttpSyncService(http, accessToken, sessionCoroutineScope, ::onSync)

    // Builds room summaries from roomStore and follows the sync state.
    override val roomListService: RoomListService = HttpRoomListService(roomStore, syncService.syncState, sessionCoroutineScope)

    // Receives this client. onSync calls its refresh when an account data event of its STATE_TYPE
    // arrives.
    override val encryptionService = StandInEncryptionService(this)

    /** The to-device events of each sync. */
    val toDeviceEvents = MutableSharedFlow<JsonObject>(extraBufferCapacity = 64)

    override val sessionVerificationService: SessionVerificationService = StandInSessionVerificationService(this, encryptionService)

    init {
        // Fetches the user's own profile once in the background. A failure leaves the profile
        // holding only the session id, because getUserProfile writes only on success.
        sessionCoroutineScope.launch { getUserProfile() }
    }

    // Handles one sync response in a fixed order: room store first, then to-device events, then
    // account data.
    private suspend fun onSync(response: JsonObject) {
        roomStore.onSync(response)
        // With no collectors the events are dropped. With a slow collector and 64 events already
        // buffered, emit suspends, and so does the sync callback.
        response["to_device"]?.jsonObject?.get("events")?.jsonArray?.forEach { toDeviceEvents.emit(it.jsonObject) }
        // Merges rather than replaces. Types in this batch overwrite their earlier content and
        // other types stay. An event without content is stored as an empty object.
        response["account_data"]?.jsonObject?.get("events")?.jsonArray?.let { events ->
            accountData.value = accountData.value + events.associate { event ->
                event.jsonObject["type"]!!.jsonPrimitive.content to (event.jsonObject["content"]?.jsonObject ?: JsonObject(emptyMap()))
            }
            // Refreshes encryption state only when this batch holds that type, not on every sync.
            if (events.any { it.jsonObject["type"]?.jsonPrimitive?.content == StandInEncryptionService.STATE_TYPE }) encryptionService.refresh()
        }
    }

    // An absent field and a JSON null both give a null display name or avatar.
    override suspend fun getProfile(userId: UserId): Result<MatrixUser> =
        http.requestJson("GET", "/_matrix/client/v3/profile/${userId.value.urlEncoded()}", accessToken = accessToken).map { json ->
            MatrixUser(
                userId = userId,
                displayName = json["displayname"]?.jsonPrimitive?.contentOrNullSafe(),
                avatarUrl = json["avatar_url"]?.jsonPrimitive?.contentOrNullSafe(),
            )
        }

    // Caches the result in profile only on success.
    override suspend fun getUserProfile(): Result<MatrixUser> = getProfile(sessionId).onSuccess { profile.value = it }

    // The local profile changes only after the server accepts the new name.
    override suspend fun setDisplayName(displayName: String): Result<Unit> =
        http.requestJson(
            "PUT",
            "/_matrix/client/v3/profile/${sessionId.value.urlEncoded()}/displayname",
            buildJsonObject { put("displayname", displayName) },
            accessToken,
        ).map { profile.value = profile.value.copy(displayName = displayName) }

    // Passes raw bytes both ways with the access token; the caller builds the path and reads the
    // body.
    override suspend fun executeAuthenticatedRequest(method: String, path: String, body: ByteArray?): Result<ByteArray> =
        http.request(method, path, body, accessToken)

    // Derived from accountData: the keys of ignored_users in m.ignored_user_list become user ids
    // and their values are not read. A missing event or field gives an empty set.
    override val ignoredUsersFlow: Flow<Set<UserId>> = accountData.map { data ->
        data[IGNORED_USERS_TYPE]?.get("ignored_users")?.jsonObject?.keys.orEmpty().map(::UserId).toSet()
    }

    override suspend fun ignoreUser(userId: UserId): Result<Unit> = setIgnoredUsers { it + userId }

    override suspend fun unignoreUser(userId: UserId): Result<Unit> = setIgnoredUsers { it - userId }

    // Reads the current set from accountData, applies change and writes the whole list back. For
    // example, ignoring B while {A} is ignored writes {A: {}, B: {}}. Ignoring a user twice still
    // sends the same list again.
    private suspend fun setIgnoredUsers(change: (Set<UserId>) -> Set<UserId>): Result<Unit> = runCatching {
        val ignored = change(ignoredUsersFlow.first())
        // getOrThrow turns a failed write into an exception, which runCatching hands back as a
        // failure.
        setAccountData(IGNORED_USERS_TYPE, buildJsonObject { put("ignored_users", JsonObject(ignored.associate { it.value to JsonObject(emptyMap()) })) }).getOrThrow()
    }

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

    // Returns the parsed JSON body of an authenticated GET.
    suspend fun get(path: String): Result<JsonObject> = http.requestJson("GET", path, accessToken = accessToken)

    // Discards the response body and keeps only success or failure.
    suspend fun post(path: String, body: JsonObject): Result<Unit> = http.requestJson("POST", path, body, accessToken).map { }

    suspend fun put(path: String, body: JsonObject): Result<Unit> = putJson(path, body).map { }

    // Unlike put, keeps the server's JSON reply.
    suspend fun putJson(path: String, body: JsonObject): Result<JsonObject> = http.requestJson("PUT", path, body, accessToken)

    // Emits again on each change of the room store. A room that is not known gives an empty
    // Optional rather than no emission.
    override fun getRoomInfoFlow(roomId: RoomId): Flow<Optional<RoomInfo>> =
        roomStore.rooms.map { rooms -> Optional.ofNullable(rooms[roomId]?.let(roomStore::roomInfo)) }

    // Prefers a joined room. A room of any other membership in the store still gives an HttpRoom
    // built from its current info, and ids not in the store give null.
    override suspend fun getRoom(roomId: RoomId): BaseRoom? = getJoinedRoom(roomId) ?: roomStore.rooms.value[roomId]?.let { HttpRoom(this, roomId, roomStore.roomInfo(it)) }

    // Reads only the current store snapshot and builds a new HttpRoom on each call, with the info
    // as it is at that moment.
    override suspend fun getJoinedRoom(roomId: RoomId): JoinedRoom? =
        roomStore.rooms.value[roomId]?.takeIf { it.membership == RoomMembershipState.JOIN }?.let { HttpRoom(this, roomId, roomStore.roomInfo(it)) }

    // Never fails; the set is a snapshot of the rooms joined at the time of the call.
    override suspend fun getJoinedRoomIds(): Result<Set<RoomId>> =
        Result.success(roomStore.rooms.value.filterValues { it.membership == RoomMembershipState.JOIN }.keys)

    // Fetches the room's full state list and stores it as a preview, then builds the room from the
    // store. getValue relies on putPreview having added the room, and parse errors become failures
    // through mapCatching.
    override suspend fun previewRoom(roomId: RoomId): Result<JoinedRoom> =
        http.request("GET", "/_matrix/client/v3/rooms/${roomId.value.urlEncoded()}/state", accessToken = accessToken).mapCatching { bytes ->
            roomStore.putPreview(roomId, Json.parseToJsonElement(bytes.decodeToString()).jsonArray.map { it.jsonObject })
            HttpRoom(this, roomId, roomStore.roomInfo(roomStore.rooms.value.getValue(roomId)))
        }

    override val notificationSettingsService: NotificationSettingsService = HttpNotificationSettingsService(http, accessToken)

    override suspend fun joinRoom(roomId: RoomId): Result<JoinedRoom?> =
        post("/_matrix/client/v3/join/${roomId.value.urlEncoded()}", buildJsonObject { }).map {
            // Waits up to 10 s for a sync to report the join. A timeout is not an error:
            // getJoinedRoom then gives null if the store still lacks the joined room.
            withTimeoutOrNull(10_000) { roomStore.rooms.first { it[roomId]?.membership == RoomMembershipState.JOIN } }
            getJoinedRoom(roomId)
        }

    // The limit goes as a JSON number. limited is true only when the server sent the boolean true;
    // an absent or non-boolean value gives false.
    override suspend fun searchUsers(searchTerm: String, limit: Long): Result<MatrixSearchUserResults> =
        http.requestJson(
            "POST",
            "/_matrix/client/v3/user_directory/search",
            buildJsonObject { put("search_term", searchTerm); put("limit", limit) },
            accessToken,
        ).map { json ->
            MatrixSearchUserResults(
                results = json["results"]?.jsonArray.orEmpty().map { it.jsonObject }.map { user ->
                    MatrixUser(UserId(user.getValue("user_id").jsonPrimitive.content), user["display_name"]?.jsonPrimitive?.contentOrNullSafe(), user["avatar_url"]?.jsonPrimitive?.contentOrNullSafe())
                },
                limited = json["limited"]?.jsonPrimitive?.booleanOrNull == true,
            )
        }

    // Writes an m.space.child state event whose state key is the child's id, listing only the
    // user's own server as via.
    override val spaceService = object : SpaceService {
        override suspend fun addChildToSpace(spaceId: RoomId, childId: RoomId): Result<Unit> = http.requestJson(
            "PUT",
            "/_matrix/client/v3/rooms/${spaceId.value.urlEncoded()}/state/m.space.child/${childId.value.urlEncoded()}",
            buildJsonObject { put("via", JsonArray(listOf(JsonPrimitive(userIdServerName())))) },
            accessToken,
        ).map { }
    }

    override suspend fun createRoom(createRoomParams: CreateRoomParameters): Result<RoomId> = runCatching {
        // The join rule is always sent. History visibility and avatar are sent only when set, and
        // encryption only when isEncrypted; listOfNotNull drops the nulls from let and takeIf.
        val initialState = listOfNotNull(
            stateEvent("m.room.join_rules", joinRulesContent(createRoomParams.joinRule)),
            createRoomParams.historyVisibility?.let { stateEvent("m.room.history_visibility", buildJsonObject { put("history_visibility", it.value) }) },
            createRoomParams.avatar?.let { stateEvent("m.room.avatar", buildJsonObject { put("url", it) }) },
            stateEvent("m.room.encryption", buildJsonObject { put("algorithm", "m.megolm.v1.aes-sha2") }).takeIf { createRoomParams.isEncrypted },
        )
        // A reply without room_id throws here, and runCatching turns that into a failure.
        val roomId = http.requestJson(
            "POST",
            "/_matrix/client/v3/createRoom",
            buildJsonObject {
                // Only a Public join rule picks public_chat. Every other rule, including Knock and
                // Restricted, uses private_chat, and the join rules event in initial_state then
                // sets the actual rule.
                put("preset", if (createRoomParams.joinRule == JoinRule.Public) "public_chat" else "private_chat")
                // Directory listing is chosen separately from the join rule, so a public room can
                // stay unlisted.
                put("visibility", if (createRoomParams.visibility == RoomVisibility.Public) "public" else "private")
                createRoomParams.name?.let { put("name", it) }
                createRoomParams.topic?.let { put("topic", it) }
                put("initial_state", JsonArray(initialState))
            },
            accessToken,
        ).getOrThrow().getValue("room_id").jsonPrimitive.content.let(::RoomId)
        // Waits up to 10 s for the room to show as joined, but returns the id even when the wait
        // times out.
        withTimeoutOrNull(10_000) { roomStore.rooms.first { it[roomId]?.membership == RoomMembershipState.JOIN } }
        roomId
    }

    // Uses the empty state key that these room-wide state types take.
    private fun stateEvent(type: String, content: JsonObject) = buildJsonObject {
        put("type", type)
        put("state_key", "")
        put("content", content)
    }

    override suspend fun findDM(userId: UserId): Result<RoomId?> = Result.success(
        roomStore.rooms.value.values.firstOrNull { data ->
            val info = roomStore.roomInfo(data)
            // Matches only a room that is direct, joined, and whose heroes are exactly [userId]. A
            // DM with more heroes, or one the user has left, is not found, and the first match in
            // the store's iteration order wins.
            info.isDirect && data.membership == RoomMembershipState.JOIN && info.heroes.map { it.userId } == listOf(userId)
        }?.roomId,
    )

    override suspend fun startDM(userId: UserId, createIfDmDoesNotExist: Boolean): StartDMResult {
        // An existing DM is returned whatever createIfDmDoesNotExist says.
        findDM(userId).getOrNull()?.let { return StartDMResult.Success(it) }
        // When creation is not allowed, a missing DM ends in Failure rather than an exception.
        if (!createIfDmDoesNotExist) return StartDMResult.Failure(IllegalStateException("No direct chat with $userId"))
        return http.requestJson(
            "POST",
            "/_matrix/client/v3/createRoom",
            buildJsonObject {
                // trusted_private_chat with is_direct creates the room and invites only userId.
                put("preset", "trusted_private_chat")
                put("is_direct", true)
                put("invite", JsonArray(listOf(JsonPrimitive(userId.value))))
            },
            accessToken,
        ).mapCatching { json ->
            val roomId = RoomId(json.getValue("room_id").jsonPrimitive.content)
            // The direct chats are listed by user in the m.direct account data.
            val direct = getAccountData("m.direct").getOrThrow().orEmpty()
            // Appends the new room to this user's existing list in m.direct. A missing event or a
            // non-array entry starts from empty, so a list [A] becomes [A, new id].
            val rooms = (direct[userId.value] as? JsonArray).orEmpty() + JsonPrimitive(roomId.value)
            // Writes the whole m.direct object back, keeping the other users' entries. A failed
            // write fails the whole call even though the room was already created.
            setAccountData("m.direct", JsonObject(direct + (userId.value to JsonArray(rooms)))).getOrThrow()
            // Waits up to 10 s for the join, then succeeds with the id either way.
            withTimeoutOrNull(10_000) { roomStore.rooms.first { it[roomId]?.membership == RoomMembershipState.JOIN } }
            roomId
        }.fold({ StartDMResult.Success(it) }, { StartDMResult.Failure(it) })
    }

    // An unset contacts event gives an empty list. Each contact needs room_id; the other fields
    // may be missing or null.
    override suspend fun getContactList(): Result<List<MatrixContact>> = getAccountData(CONTACTS_TYPE).map { json ->
        json?.get("contacts")?.jsonArray.orEmpty().map { it.jsonObject }.map { contact ->
            MatrixContact(
                roomId = RoomId(contact.getValue("room_id").jsonPrimitive.content),
                displayName = contact["display_name"]?.jsonPrimitive?.contentOrNullSafe(),
                email = contact["email"]?.jsonPrimitive?.contentOrNullSafe(),
                phone = contact["phone"]?.jsonPrimitive?.contentOrNullSafe(),
            )
        }
    }

    // Rewrites the whole list without that room. Removing a room that is not listed still writes
    // the unchanged list.
    override suspend fun removeContact(roomId: RoomId): Result<Unit> =
        getContactList().mapCatching { contacts -> setContacts(contacts.filterNot { it.roomId == roomId }) }

    // Upserts by room id: any earlier entry for the room is dropped and the new one goes at the
    // end, so an update moves that contact to the end.
    override suspend fun putContact(roomId: RoomId, displayName: String?, email: String?, phone: String?): Result<Unit> =
        getContactList().mapCatching { contacts ->
            setContacts(contacts.filterNot { it.roomId == roomId } + MatrixContact(roomId, displayName, email, phone))
        }

    // Leaves null fields out of the JSON. getOrThrow lets the callers' mapCatching turn a failed
    // write into a failure.
    private suspend fun setContacts(contacts: List<MatrixContact>) = setAccountData(
        CONTACTS_TYPE,
        buildJsonObject {
            put("contacts", JsonArray(contacts.map { contact ->
                buildJsonObject {
                    put("room_id", contact.roomId.value)
                    contact.displayName?.let { put("display_name", it) }
                    contact.email?.let { put("email", it) }
                    contact.phone?.let { put("phone", it) }
                }
            }))
        },
    ).getOrThrow()

    // Sends the bytes as the body with mimeType as the content type; the result is the content_uri
    // from the reply.
    override suspend fun uploadMedia(mimeType: String, data: ByteArray): Result<String> =
        http.request("POST", "/_matrix/media/v3/upload", data, accessToken, contentType = mimeType)
            .mapCatching { Json.parseToJsonElement(it.decodeToString()).jsonObject.getValue("content_uri").jsonPrimitive.content }

    // When the server omits m.upload.size, getValue throws and mapCatching returns a failure.
    override suspend fun getMaxFileUploadSize(): Result<Long> =
        get("/_matrix/media/v3/config").mapCatching { it.getValue("m.upload.size").jsonPrimitive.long }

    // Uses the resolved folder, never the nullable parameter.
    override val matrixMediaLoader: MatrixMediaLoader = HttpMatrixMediaLoader(http, accessToken, this.cacheDirectory)

    // The HTTP client keeps no database: what it stores on disk is its media cache.
    override suspend fun getDatabaseSizes(): Result<MatrixDatabaseSizes> = Result.success(MatrixDatabaseSizes())

    // Sums the sizes of all files under the folder on the IO dispatcher, counting nested folders
    // too, and gives 0 when there are no files.
    override suspend fun getCacheSize(): Long = withContext(Dispatchers.IO) { cacheDirectory.walkTopDown().filter { it.isFile }.sumOf { it.length() } }

    override suspend fun clearCache() {
        // Deletes the folder's contents but keeps the folder. When the folder is missing,
        // listFiles gives null and nothing happens.
        withContext(Dispatchers.IO) { cacheDirectory.listFiles()?.forEach { it.deleteRecursively() } }
    }

    override suspend fun importBackwardsRoomEvents(roomId: RoomId, eventsJson: String, prevBatch: String?): Result<ImportedRoomEvents> = runCatching {
        val events = Json.parseToJsonElement(eventsJson).jsonArray.map { it.jsonObject }
        // Collects the known ids before prepend, so the count covers only events new to the room.
        val known = roomStore.rooms.value[roomId]?.events.orEmpty().mapNotNull { it["event_id"] }.toSet()
        // An unknown room fails before anything is stored.
        if (roomStore.rooms.value[roomId] == null) throw MatrixClientImportEventsException("Unknown room $roomId")
        roomStore.prepend(roomId, events, prevBatch)
        // For example, a room holding A and B that imports B, C and D reports 2. Events without
        // event_id always count as new.
        ImportedRoomEvents(events.count { it["event_id"] !in known })
    }

    // Emits each event on toDeviceEvents as if it had come by sync and returns how many there
    // were.
    override suspend fun importToDeviceEvents(eventsJson: String): Result<Int> = runCatching {
        val events = Json.parseToJsonElement(eventsJson).jsonArray.map { it.jsonObject }
        events.forEach { toDeviceEvents.emit(it) }
        events.size
    }

    override suspend fun logout(): Result<Unit> {
        // Runs close and onLoggedOut even when this request fails, and returns the request's
        // result either way.
        val result = http.requestJson("POST", "/_matrix/client/v3/logout", buildJsonObject { }, accessToken).map { }
        close()
        onLoggedOut(sessionId)
        return result
    }

    fun close() {
        // Cancels every coroutine of the session scope, the initial profile fetch included; this
        // scope cannot be used again afterwards.
        sessionCoroutineScope.cancel()
    }
}

/** The account data type of the user's contacts. */
private const val CONTACTS_TYPE = "setka.contacts"
private const val IGNORED_USERS_TYPE = "m.ignored_user_list"

/**
 * Keeps the JsonObject type, unlike the standard library's Map orEmpty.
 */
private fun JsonObject?.orEmpty(): JsonObject = this ?: JsonObject(emptyMap())

private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray(emptyList())

/**
 * URLEncoder encodes in form style, turning spaces into +; the replace makes the result fit for a
 * path segment. A literal + was already encoded as %2B, so "a b+c" becomes "a%20b%2Bc".
 */
internal fun String.urlEncoded(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

/**
 * A JSON null gives null rather than the text "null" that content would return.
 */
internal fun kotlinx.serialization.json.JsonPrimitive.contentOrNullSafe(): String? = if (this is kotlinx.serialization.json.JsonNull) null else content
