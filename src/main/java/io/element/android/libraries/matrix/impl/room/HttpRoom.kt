/*
 * Implements a joined room over the homeserver's HTTP API. Everything it shows comes from the
 * session's RoomStore, and writes go through HttpMatrixClient's get, put and post helpers.
 * roomInfoFlow and the timeline's events are state flows derived from store.rooms, so they change
 * only when sync, pagination or a local echo updates the store. State changes are PUTs to the
 * room's state path, and messages are PUTs to its send path with a fresh random UUID as the
 * transaction id. joinRulesContent builds join-rule content at package level.
 */
package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.exception.ClientException
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.StateEventType
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.roomdirectory.RoomVisibility
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.TimelineEvent
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import io.element.android.libraries.matrix.impl.HttpMatrixClient
import io.element.android.libraries.matrix.impl.urlEncoded
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.util.UUID

/**
 * A room of the session over HTTP; what it knows comes from the sync ([RoomStore]).
 */
class HttpRoom(
    private val client: HttpMatrixClient,
    override val roomId: RoomId,
    initialInfo: RoomInfo,
) : JoinedRoom {
    override val sessionId: SessionId get() = client.sessionId
    /**
     * A getter, so each use reads the client's current roomStore.
     */
    private val store get() = client.roomStore
    /**
     * The room id is URL-encoded once and reused by every request path below.
     */
    private val path = "/_matrix/client/v3/rooms/${roomId.value.urlEncoded()}"

    /**
     * Eager sharing in the session scope starts collecting at construction. filterNotNull keeps
     * the last known info when the room disappears from the store, for example after a leave in
     * sync.
     */
    override val roomInfoFlow: StateFlow<RoomInfo> = store.rooms
        .map { rooms -> rooms[roomId]?.let(store::roomInfo) }
        .filterNotNull()
        .stateIn(client.sessionCoroutineScope, SharingStarted.Eagerly, initialInfo)

    override val liveTimeline: Timeline = HttpTimeline()

    /**
     * Members come from the m.room.member state events, keyed by their state key as the user id. A
     * membership string with no matching enum constant drops that member. A user with no power
     * level gets 0.
     */
    override suspend fun getMembers(): List<RoomMember> {
        val data = store.rooms.value[roomId] ?: return emptyList()
        val levels = info().roomPowerLevels
        return data.state.filterKeys { it.first == "m.room.member" }.mapNotNull { (key, event) ->
            val content = event["content"] as? JsonObject ?: return@mapNotNull null
            val membership = content.string("membership")?.uppercase()?.let { runCatching { RoomMembershipState.valueOf(it) }.getOrNull() } ?: return@mapNotNull null
            RoomMember(UserId(key.second), content.string("displayname"), content.string("avatar_url"), membership, levels?.powerLevelOf(UserId(key.second)) ?: 0)
        }
    }

    /**
     * Returns the one other user who has joined or is invited. singleOrNull gives null when there
     * is none or more than one.
     */
    override suspend fun getDirectRoomMember(): RoomMember? =
        getMembers().filter { it.userId != sessionId && it.membership in listOf(RoomMembershipState.JOIN, RoomMembershipState.INVITE) }
            .singleOrNull()

    override suspend fun leave(): Result<Unit> = client.post("$path/leave", buildJsonObject { })

    /**
     * The server treats the typing notice as expiring after 30,000 ms unless it is sent again.
     */
    override suspend fun typingNotice(isTyping: Boolean): Result<Unit> =
        client.put("$path/typing/${sessionId.value.urlEncoded()}", buildJsonObject { put("typing", isTyping); put("timeout", 30_000) })

    override suspend fun setName(name: String): Result<Unit> = sendState("m.room.name", buildJsonObject { put("name", name) })

    override suspend fun setTopic(topic: String): Result<Unit> = sendState("m.room.topic", buildJsonObject { put("topic", topic) })

    /**
     * The upload runs first, and the avatar event then uses the returned URL. A failure of either
     * step becomes the single result.
     */
    override suspend fun updateAvatar(mimeType: String, data: ByteArray): Result<Unit> =
        client.uploadMedia(mimeType, data).mapCatching { url -> sendState("m.room.avatar", buildJsonObject { put("url", url) }).getOrThrow() }

    /**
     * Sends empty avatar content, which leaves the room with no url.
     */
    override suspend fun removeAvatar(): Result<Unit> = sendState("m.room.avatar", buildJsonObject { })

    /**
     * Only Public is listed as "public"; every other visibility is sent as "private".
     */
    override suspend fun updateRoomVisibility(roomVisibility: RoomVisibility): Result<Unit> = client.put(
        "/_matrix/client/v3/directory/list/room/${roomId.value.urlEncoded()}",
        buildJsonObject { put("visibility", if (roomVisibility == RoomVisibility.Public) "public" else "private") },
    )

    override suspend fun updateHistoryVisibility(historyVisibility: RoomHistoryVisibility): Result<Unit> =
        sendState("m.room.history_visibility", buildJsonObject { put("history_visibility", historyVisibility.value) })

    override suspend fun updateJoinRule(joinRule: JoinRule): Result<Unit> = sendState("m.room.join_rules", joinRulesContent(joinRule))

    override suspend fun enableEncryption(): Result<Unit> = sendState("m.room.encryption", buildJsonObject { put("algorithm", "m.megolm.v1.aes-sha2") })

    /**
     * Fails when the store holds no power-levels state for the room.
     */
    override suspend fun powerLevels(): Result<RoomPowerLevels> = runCatching { info().roomPowerLevels ?: error("No power levels in $roomId") }

    /**
     * The PUT replaces the whole power-levels content, so only the fields written here remain on
     * the room.
     */
    override suspend fun updatePowerLevels(powerLevels: RoomPowerLevels): Result<Unit> = sendState(
        "m.room.power_levels",
        buildJsonObject {
            put("users", JsonObject(powerLevels.users.entries.associate { it.key.value to JsonPrimitive(it.value) }))
            put("users_default", powerLevels.usersDefault)
            put("events_default", powerLevels.eventsDefault)
            put("state_default", powerLevels.stateDefault)
            put("events", JsonObject(powerLevels.events.mapValues { JsonPrimitive(it.value) }))
            put("invite", powerLevels.invite)
            put("kick", powerLevels.kick)
            put("ban", powerLevels.ban)
            put("redact", powerLevels.redact)
        },
    )

    /**
     * Each right compares the user's own level, or 0 when there are no power levels, against the
     * level it needs. Example: own 50, with no "m.room.message" entry and events_default 0, can
     * send messages. Redacting others needs 50 by default. With no power levels at all, sending
     * and inviting are allowed, but redacting others and starting calls are not.
     */
    override suspend fun roomPermissions(): RoomPermissions {
        val levels = info().roomPowerLevels
        val own = levels?.powerLevelOf(sessionId) ?: 0
        return RoomPermissions(
            canSendMessage = own >= (levels?.events?.get("m.room.message") ?: levels?.eventsDefault ?: 0),
            canSendState = { type -> own >= (levels?.events?.get(type) ?: levels?.stateDefault ?: 50) },
            canInvite = own >= (levels?.invite ?: 0),
            canRedactOwn = true,
            canRedactOther = own >= (levels?.redact ?: 50),
            canStartCall = own >= (levels?.events?.get(StateEventType.CallMember.type) ?: levels?.stateDefault ?: 50),
        )
    }

    /**
     * contentJson must be a JSON object. It is parsed before the request and outside the Result,
     * so bad JSON throws.
     */
    override suspend fun sendStateEvent(type: StateEventType, stateKey: String, contentJson: String): Result<Unit> =
        client.put("$path/state/${type.type}/${stateKey.urlEncoded()}", Json.parseToJsonElement(contentJson).jsonObject)

    /**
     * If the encryption state event exists, the room is encrypted; M_NOT_FOUND means it is not.
     */
    override suspend fun getUpdatedIsEncrypted(): Result<Boolean> =
        client.get("$path/state/m.room.encryption").map { true }
            .recoverCatching { error -> if ((error as? ClientException.MatrixApi)?.code == "M_NOT_FOUND") false else throw error }

    /**
     * Starts false and changes only through updateRoomNotificationSettings.
     */
    private val isMuted = MutableStateFlow(false)
    override val isMutedFlow: StateFlow<Boolean> = isMuted

    override suspend fun updateRoomNotificationSettings(): Result<Unit> =
        client.notificationSettingsService.isRoomMuted(roomId).map { isMuted.value = it }

    /**
     * Sets the read receipt and the fully-read marker to the same event.
     */
    override suspend fun markAsRead(eventId: EventId): Result<Unit> =
        client.post("$path/read_markers", buildJsonObject { put("m.read", eventId.value); put("m.fully_read", eventId.value) })

    /**
     * Writes state events with an empty state key.
     */
    private suspend fun sendState(type: String, content: JsonObject) = client.put("$path/state/$type", content)

    /**
     * The room's timeline. Events are read from the store, and sends go straight to the
     * homeserver; reactions are also echoed into the store.
     */
    private inner class HttpTimeline : Timeline {
        // Events without an event_id are dropped, because toTimelineEvent returns null for them.
        override val events: StateFlow<List<TimelineEvent>> = store.rooms
            .map { rooms -> rooms[roomId]?.events.orEmpty().mapNotNull(::toTimelineEvent) }
            .stateIn(client.sessionCoroutineScope, SharingStarted.Eagerly, emptyList())

        override suspend fun paginate(direction: Timeline.PaginationDirection, limit: Int): Result<Boolean> {
            // Only backward pagination is possible; forward pagination reports that nothing is
            // left.
            if (direction == Timeline.PaginationDirection.FORWARDS) return Result.success(false)
            // A null prevBatch means the start of history was reached. A preview's empty prevBatch
            // still paginates, starting from the newest event.
            val from = store.rooms.value[roomId]?.prevBatch ?: return Result.success(false)
            return client.get("$path/messages?dir=b&limit=$limit&from=${from.urlEncoded()}").map { json ->
                val chunk = json["chunk"]?.jsonArray?.map { it.jsonObject }.orEmpty()
                val end = json.string("end")
                // The end token replaces prevBatch, and null makes later calls stop at the check
                // above.
                store.prepend(roomId, chunk, end)
                end != null
            }
        }

        // The last event in the store's order, which is time order after any pagination.
        override suspend fun getLatestEventId(): Result<EventId?> =
            Result.success(store.rooms.value[roomId]?.events?.lastOrNull()?.string("event_id")?.let(::EventId))

        override suspend fun sendMessage(body: String, threadRootId: ThreadId?): Result<Unit> = client.put(
            "$path/send/m.room.message/${UUID.randomUUID()}",
            buildJsonObject {
                put("msgtype", "m.text")
                put("body", body)
                threadRootId?.let { root -> put("m.relates_to", buildJsonObject { put("rel_type", "m.thread"); put("event_id", root.value) }) }
            },
        )

        // Adds the thread relation only when a root is given.
        private fun JsonObjectBuilder.thread(threadRootId: ThreadId?) {
            threadRootId?.let { root -> put("m.relates_to", buildJsonObject { put("rel_type", "m.thread"); put("event_id", root.value) }) }
        }

        override suspend fun sendFile(
            data: ByteArray,
            mimeType: String,
            fileName: String,
            msgtype: String,
            info: Map<String, Any>,
            threadRootId: ThreadId?,
            extraContent: Map<String, Boolean>,
        ): Result<Unit> = client.uploadMedia(mimeType, data).mapCatching { url ->
            client.put(
                "$path/send/m.room.message/${UUID.randomUUID()}",
                buildJsonObject {
                    put("msgtype", msgtype)
                    put("body", fileName)
                    put("url", url)
                    // Numbers stay numeric, and every other value is written as its string form,
                    // so a size of 1024 stays 1024 while a nested map becomes text.
                    put("info", buildJsonObject { info.forEach { (key, value) -> if (value is Number) put(key, value) else put(key, value.toString()) } })
                    // Each extra flag becomes a top-level boolean field of the content.
                    extraContent.forEach { (key, value) -> put(key, value) }
                    thread(threadRootId)
                },
            ).getOrThrow()
        }

        override suspend fun sendFormattedMessage(body: String, htmlBody: String, threadRootId: ThreadId?): Result<Unit> = client.put(
            "$path/send/m.room.message/${UUID.randomUUID()}",
            buildJsonObject {
                put("msgtype", "m.text")
                put("body", body)
                put("format", "org.matrix.custom.html")
                put("formatted_body", htmlBody)
                thread(threadRootId)
            },
        )

        // Sends the sticker with an empty info object.
        override suspend fun sendSticker(body: String, mxcUrl: String): Result<Unit> = client.put(
            "$path/send/m.sticker/${UUID.randomUUID()}",
            buildJsonObject { put("body", body); put("url", mxcUrl); put("info", buildJsonObject { }) },
        )

        override suspend fun sendLocation(body: String, geoUri: String): Result<Unit> = client.put(
            "$path/send/m.room.message/${UUID.randomUUID()}",
            buildJsonObject { put("msgtype", "m.location"); put("body", body); put("geo_uri", geoUri) },
        )

        // Only events already in the store can be forwarded. Rooms are sent to in order, and the
        // first failure stops the loop, leaving the earlier rooms already sent.
        override suspend fun forwardEvent(eventId: EventId, roomIds: List<RoomId>): Result<Unit> = runCatching {
            val event = store.rooms.value[roomId]?.events?.firstOrNull { it.string("event_id") == eventId.value } ?: error("Unknown event $eventId")
            // The content goes as it is, but for its place in a thread or a reply.
            val content = JsonObject(((event["content"] as? JsonObject) ?: JsonObject(emptyMap())) - "m.relates_to")
            roomIds.forEach { target ->
                client.put("/_matrix/client/v3/rooms/${target.value.urlEncoded()}/send/${event.string("type")}/${UUID.randomUUID()}", content).getOrThrow()
            }
        }

        // Only events with a server id can be reacted to. An existing reaction by this user is
        // redacted; otherwise a new one is sent.
        override suspend fun toggleReaction(emoji: String, eventOrTransactionId: EventOrTransactionId): Result<Unit> {
            val target = (eventOrTransactionId as? EventOrTransactionId.Event)?.eventId?.value
                ?: return Result.failure(IllegalStateException("The event is not sent yet"))
            val events = store.rooms.value[roomId]?.events.orEmpty()
            // Reactions already redacted in the loaded events no longer count as present.
            val redacted = events.filter { it.string("type") == "m.room.redaction" }.mapNotNull { it.string("redacts") }.toSet()
            val own = events.firstOrNull { event ->
                val relation = (event["content"] as? JsonObject)?.get("m.relates_to") as? JsonObject
                event.string("type") == "m.reaction" && event.string("sender") == sessionId.value &&
                    relation?.string("event_id") == target && relation.string("key") == emoji && event.string("event_id") !in redacted
            }
            // Each change is put in the room at once, so a second toggle before the sync sees the first.
            return if (own != null) {
                // The echoed redaction carries redacts, which is what the redacted set above reads
                // on the next call.
                client.putJson("$path/redact/${own.string("event_id")!!.urlEncoded()}/${UUID.randomUUID()}", buildJsonObject { })
                    .map { reply -> echo(reply, "m.room.redaction", buildJsonObject { }, redacts = own.string("event_id")) }
            } else {
                val content = buildJsonObject {
                    // An annotation relation: the key is the emoji, attached to the target event.
                    put("m.relates_to", buildJsonObject { put("rel_type", "m.annotation"); put("event_id", target); put("key", emoji) })
                }
                client.putJson("$path/send/m.reaction/${UUID.randomUUID()}", content).map { reply -> echo(reply, "m.reaction", content) }
            }
        }

        /** Puts an event the user has just sent in the room, as the sync will bring it. */
        private fun echo(reply: JsonObject, type: String, content: JsonObject, redacts: String? = null) = store.addLocalEcho(
            roomId,
            buildJsonObject {
                // The event id comes from the server's reply, so the echo and the later synced
                // copy share it.
                put("event_id", reply.string("event_id"))
                put("type", type)
                put("sender", sessionId.value)
                // The timestamp is the local clock, and prepend's sort uses it.
                put("origin_server_ts", System.currentTimeMillis())
                put("content", content)
                redacts?.let { put("redacts", it) }
            },
        )

        // An event without content gets contentJson "null", and one with no timestamp gets 0.
        private fun toTimelineEvent(json: JsonObject): TimelineEvent? = TimelineEvent(
            eventId = EventId(json.string("event_id") ?: return null),
            senderId = json.string("sender").orEmpty(),
            type = json.string("type").orEmpty(),
            timestamp = json.long("origin_server_ts") ?: 0,
            body = (json["content"] as? JsonObject)?.string("body"),
            contentJson = json["content"].toString(),
            stateKey = json.string("state_key"),
            redacts = json.string("redacts"),
            originalJson = json.toString(),
        )
    }
}

/** The content of an m.room.join_rules event for [joinRule], with the rooms a restricted rule allows. */
internal fun joinRulesContent(joinRule: JoinRule): JsonObject = buildJsonObject {
    // Custom rules pass their own value through unchanged.
    put(
        "join_rule",
        when (joinRule) {
            JoinRule.Public -> "public"
            JoinRule.Private -> "private"
            JoinRule.Knock -> "knock"
            JoinRule.Invite -> "invite"
            is JoinRule.Restricted -> "restricted"
            is JoinRule.KnockRestricted -> "knock_restricted"
            is JoinRule.Custom -> joinRule.value
        },
    )
    // Only Restricted and KnockRestricted carry rooms. For example, Restricted with ["!a"] adds
    // allow [{"type":"m.room_membership","room_id":"!a"}]; other rules get no allow key.
    val rooms = (joinRule as? JoinRule.Restricted)?.rooms ?: (joinRule as? JoinRule.KnockRestricted)?.rooms
    rooms?.let { put("allow", JsonArray(it.map { room -> buildJsonObject { put("type", "m.room_membership"); put("room_id", room) } })) }
}
