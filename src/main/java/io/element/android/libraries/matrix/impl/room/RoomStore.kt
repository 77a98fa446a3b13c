/*
 * Holds the session's view of its rooms as an immutable map in a state flow. Each /sync response
 * rebuilds it, and pagination, previews and local echoes patch it. onSync reads the account data's
 * m.direct list, folds the join, invite and leave sections into a copy of the map, and publishes
 * the copy once; HttpRoom's flows derive from this map. roomInfo turns one room's stored state
 * events into a RoomInfo. The JSON helpers at the end return null on missing or mistyped fields.
 * Every update assigns a new map instead of changing the old one.
 */
package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** What the sync told of one room: its state, its events (oldest first) and counters. */
data class RoomData(
    val roomId: RoomId,
    val membership: RoomMembershipState,
    val state: Map<Pair<String, String>, JsonObject> = emptyMap(),
    val events: List<JsonObject> = emptyList(),
    val prevBatch: String? = null,
    val unread: Long = 0,
    val typingUserIds: List<String> = emptyList(),
)

/**
 * The rooms of the session, updated by each sync response.
 */
class RoomStore(private val sessionId: SessionId) {
    val rooms = MutableStateFlow<Map<RoomId, RoomData>>(emptyMap())

    /** The user ids of direct chats by room, from the m.direct account data. */
    val directRooms = MutableStateFlow<Set<RoomId>>(emptySet())

    fun onSync(response: JsonObject) {
        // m.direct maps user ids to arrays of room ids, and all of them are flattened, so
        // {"@b:hs":["!r1","!r2"]} gives {!r1, !r2}. The set is replaced only when a sync carries
        // m.direct.
        response["account_data"]?.jsonObject?.get("events")?.jsonArray
            ?.firstOrNull { it.jsonObject.string("type") == "m.direct" }
            ?.let { event ->
                directRooms.value = event.jsonObject["content"]?.jsonObject?.values
                    ?.flatMap { (it as? JsonArray)?.map { id -> RoomId(id.jsonPrimitive.content) }.orEmpty() }
                    .orEmpty().toSet()
            }
        // Without a rooms section, the room map is left untouched; direct rooms were already
        // applied above.
        val sections = response["rooms"]?.jsonObject ?: return
        val updated = rooms.value.toMutableMap()
        sections["join"]?.jsonObject?.forEach { (id, value) ->
            val roomId = RoomId(id)
            val json = value.jsonObject
            val timeline = json["timeline"]?.jsonObject
            val newEvents = timeline?.get("events")?.jsonArray?.map { it.jsonObject }.orEmpty()
            val limited = timeline?.get("limited")?.jsonPrimitive?.booleanOrNull == true
            // Earlier data counts only if the room was already joined, so an invite's or preview's
            // data is discarded on joining.
            val previous = updated[roomId]?.takeIf { it.membership == RoomMembershipState.JOIN }
            // A limited timeline leaves a gap, so the old events and the old token are dropped,
            // while the state is kept.
            val old = previous?.takeIf { !limited }
            // The state section comes first and the timeline events after it, so the later event
            // for a (type, state key) wins.
            val state = (previous?.state ?: emptyMap()).toMutableMap()
            (json["state"]?.jsonObject?.get("events")?.jsonArray.orEmpty().map { it.jsonObject } + newEvents).forEach { event ->
                event.string("state_key")?.let { key -> state[event.string("type")!! to key] = event }
            }
            // Null when this sync carries no m.typing, and then the old list is kept.
            val typing = json["ephemeral"]?.jsonObject?.get("events")?.jsonArray
                ?.firstOrNull { it.jsonObject.string("type") == "m.typing" }
                ?.jsonObject?.get("content")?.jsonObject?.get("user_ids")?.jsonArray?.map { it.jsonPrimitive.content }
            updated[roomId] = RoomData(
                roomId = roomId,
                membership = RoomMembershipState.JOIN,
                state = state,
                events = (old?.events.orEmpty() + newEvents).distinctBy { it.string("event_id") },
                prevBatch = if (old == null) timeline?.string("prev_batch") else old.prevBatch,
                unread = json["unread_notifications"]?.jsonObject?.get("notification_count")?.jsonPrimitive?.longOrNull ?: old?.unread ?: 0,
                typingUserIds = typing ?: old?.typingUserIds.orEmpty(),
            )
        }
        sections["invite"]?.jsonObject?.forEach { (id, value) ->
            val events = value.jsonObject["invite_state"]?.jsonObject?.get("events")?.jsonArray?.map { it.jsonObject }.orEmpty()
            // An invite replaces anything held for the room, with stripped state and no events. A
            // missing state key counts as "".
            updated[RoomId(id)] = RoomData(
                roomId = RoomId(id),
                membership = RoomMembershipState.INVITE,
                state = events.associateBy { it.string("type")!! to (it.string("state_key") ?: "") },
            )
        }
        // A left room is removed entirely.
        sections["leave"]?.jsonObject?.keys?.forEach { id -> updated.remove(RoomId(id)) }
        // All sections are published in one assignment, so collectors see the whole sync at once.
        rooms.value = updated
    }

    /** Adds older events, from /messages or a Setka Lite catch-up, and keeps the events in time order. */
    fun prepend(roomId: RoomId, olderEventsNewestFirst: List<JsonObject>, end: String?) {
        // Does nothing for a room not in the store.
        val data = rooms.value[roomId] ?: return
        val held = data.events.map { it.string("event_id") }.toSet()
        // Older events are reversed to oldest-first, and known ids are dropped before the stable
        // sort by timestamp. Example: held [e3 t30] with older [e2 t20, e1 t10] gives [e1, e2,
        // e3]. Events with no timestamp sort first.
        val events = (olderEventsNewestFirst.reversed().filter { it.string("event_id") !in held } + data.events)
            .distinctBy { it.string("event_id") }
            .sortedBy { it.long("origin_server_ts") ?: 0 }
        // The end token replaces prevBatch, and null marks the start of history.
        rooms.value = rooms.value + (roomId to data.copy(events = events, prevBatch = end))
    }

    /** A room the user is not in, from its state; its messages come by pagination from the newest. */
    fun putPreview(roomId: RoomId, stateEvents: List<JsonObject>) {
        val state = stateEvents.associateBy { it.string("type")!! to (it.string("state_key") ?: "") }
        // The empty prevBatch is not null, so HttpRoom's paginate starts from the newest event.
        rooms.value = rooms.value + (roomId to RoomData(roomId, RoomMembershipState.LEAVE, state, prevBatch = ""))
    }

    /** Adds an event the user has just sent, before the sync brings it again. */
    fun addLocalEcho(roomId: RoomId, event: JsonObject) {
        val data = rooms.value[roomId] ?: return
        // An event id already present keeps its existing copy.
        rooms.value = rooms.value + (roomId to data.copy(events = (data.events + event).distinctBy { it.string("event_id") }))
    }

    fun roomInfo(data: RoomData): RoomInfo {
        // A state key defaults to "", the key room-wide state events use.
        fun content(type: String, key: String = ""): JsonObject? = data.state[type to key]?.get("content") as? JsonObject
        val members = data.state.filterKeys { it.first == "m.room.member" }
            .mapNotNull { (key, event) -> (event["content"] as? JsonObject)?.let { key.second to it } }
        val joined = members.filter { it.second.string("membership") == "join" }
        // Heroes are other users who joined or are invited; the session's own user is left out.
        val heroes = members.filter { it.first != sessionId.value && it.second.string("membership") in listOf("join", "invite") }
            .map { (userId, member) -> MatrixUser(UserId(userId), member.string("displayname"), member.string("avatar_url")) }
        val joinRuleContent = content("m.room.join_rules")
        val joinRule = JoinRule.fromValue(joinRuleContent?.string("join_rule"))
        // A room is direct if m.direct lists it, or if the user's own member event has is_direct
        // true.
        val isDirect = data.roomId in directRooms.value ||
            (content("m.room.member", sessionId.value)?.get("is_direct") as? JsonPrimitive)?.booleanOrNull == true
        // Null when the room has no power-levels event. Missing fields take the defaults here, so
        // {"users":{"@a":100}} gives users_default 0, state_default 50 and kick 50.
        val powerLevels = content("m.room.power_levels")?.let { levels ->
            RoomPowerLevels(
                users = (levels["users"] as? JsonObject).orEmpty().mapKeys { UserId(it.key) }.mapValues { it.value.jsonPrimitive.longOrNull ?: 0 },
                usersDefault = levels.long("users_default") ?: 0,
                eventsDefault = levels.long("events_default") ?: 0,
                stateDefault = levels.long("state_default") ?: 50,
                events = (levels["events"] as? JsonObject).orEmpty().mapValues { it.value.jsonPrimitive.longOrNull ?: 0 },
                invite = levels.long("invite") ?: 0,
                kick = levels.long("kick") ?: 50,
                ban = levels.long("ban") ?: 50,
                redact = levels.long("redact") ?: 50,
            )
        }
        return RoomInfo(
            id = data.roomId,
            name = content("m.room.name")?.string("name")?.takeIf { it.isNotBlank() }
                ?: heroes.take(3).joinToString { it.displayName ?: it.userId.value }.ifBlank { null },
            topic = content("m.room.topic")?.string("topic"),
            avatarUrl = content("m.room.avatar")?.string("url"),
            canonicalAlias = content("m.room.canonical_alias")?.string("alias")?.let { runCatching { RoomAlias(it) }.getOrNull() },
            isDirect = isDirect,
            isSpace = content("m.room.create")?.string("type") == "m.space",
            isPublic = joinRule == JoinRule.Public,
            isEncrypted = content("m.room.encryption") != null,
            joinRule = joinRule,
            historyVisibility = RoomHistoryVisibility.fromValue(content("m.room.history_visibility")?.string("history_visibility")),
            currentUserMembership = data.membership,
            joinedMembersCount = joined.size.toLong(),
            activeMembersCount = members.count { it.second.string("membership") in listOf("join", "invite") }.toLong(),
            heroes = heroes,
            roomPowerLevels = powerLevels,
            numUnreadMessages = data.unread,
        )
    }
}

/**
 * Only string primitives count, so a number 5 or a nested object gives null.
 */
internal fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/**
 * A missing or non-object field reads as an empty object, so the maps above come out empty.
 */
private fun JsonObject?.orEmpty(): JsonObject = this ?: JsonObject(emptyMap())
