// Part of the stand-in homeserver (tests and the start command only): rooms, their events and
// membership, kept in [ServerState].
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class Rooms(private val state: ServerState) {
    /** Appends an event to the room (and its state when [stateKey] is given); returns it. */
    fun addEvent(room: Room, sender: String, type: String, content: JsonObject, stateKey: String? = null, extra: Map<String, Any?> = emptyMap()): StoredEvent {
        val order = state.nextOrder()
        // Ids carry a server part, as in room versions 1 and 2, although rooms are made as version
        // 10, whose ids have none.
        val json = jsonOf(
            "event_id" to "$" + state.newId("ev") + ":" + state.serverName,
            "room_id" to room.roomId,
            "type" to type,
            "sender" to sender,
            "content" to content,
            "origin_server_ts" to System.currentTimeMillis(),
            "state_key" to stateKey,
            *extra.toList().toTypedArray(),
        )
        val event = StoredEvent(order, json)
        room.events += event
        if (stateKey != null) room.state[type to stateKey] = event
        return event
    }

    fun room(roomId: String): Room = state.rooms[roomId] ?: notFound("Unknown room $roomId")

    fun resolve(roomIdOrAlias: String): Room =
        if (roomIdOrAlias.startsWith("#")) room(state.aliases[roomIdOrAlias] ?: notFound("Unknown alias $roomIdOrAlias")) else room(roomIdOrAlias)

    fun requireJoined(room: Room, user: User) {
        if (room.membership(user.userId) != "join") forbidden("${user.userId} is not in the room")
    }

    fun setMembership(room: Room, sender: String, target: User, membership: String, extra: Map<String, Any?> = emptyMap()): StoredEvent =
        addEvent(
            room,
            sender,
            "m.room.member",
            jsonOf("membership" to membership, "displayname" to target.displayName, "avatar_url" to target.avatarUrl, *extra.toList().toTypedArray()),
            stateKey = target.userId,
        )

    fun create(creator: User, body: JsonObject): Room {
        val roomId = "!" + state.newId("r") + ":" + state.serverName
        val room = Room(roomId, creator.userId)
        state.rooms[roomId] = room
        val preset = body.string("preset") ?: if (body.string("visibility") == "public") "public_chat" else "private_chat"
        // The room_version in the body is ignored.
        addEvent(room, creator.userId, "m.room.create", jsonOf("creator" to creator.userId, "room_version" to "10", "type" to body.obj("creation_content")?.string("type")), stateKey = "")
        setMembership(room, creator.userId, creator, "join")
        val powerLevels = buildMap<String, Any?> {
            put("users", mapOf(creator.userId to 100))
            put("users_default", 0)
            put("events_default", 0)
            put("state_default", 50)
            put("invite", 0)
            put("kick", 50)
            put("ban", 50)
            put("redact", 50)
            put("events", emptyMap<String, Any>())
            body.obj("power_level_content_override")?.forEach { (key, value) -> put(key, value) }
        }
        addEvent(room, creator.userId, "m.room.power_levels", toJson(powerLevels) as JsonObject, stateKey = "")
        addEvent(room, creator.userId, "m.room.join_rules", jsonOf("join_rule" to if (preset == "public_chat") "public" else "invite"), stateKey = "")
        addEvent(room, creator.userId, "m.room.history_visibility", jsonOf("history_visibility" to "shared"), stateKey = "")
        body.string("name")?.let { addEvent(room, creator.userId, "m.room.name", jsonOf("name" to it), stateKey = "") }
        body.string("topic")?.let { addEvent(room, creator.userId, "m.room.topic", jsonOf("topic" to it), stateKey = "") }
        body.string("room_alias_name")?.let { name ->
            val alias = "#$name:${state.serverName}"
            if (alias in state.aliases) throw MatrixError(400, "M_ROOM_IN_USE", "Alias in use")
            state.aliases[alias] = roomId
            addEvent(room, creator.userId, "m.room.canonical_alias", jsonOf("alias" to alias), stateKey = "")
        }
        // initial_state comes after name and topic, so its entries override them; Matrix applies
        // initial_state before those fields, so the fields win.
        body.array("initial_state")?.forEach { element ->
            val stateEvent = element as JsonObject
            addEvent(room, creator.userId, stateEvent.string("type")!!, stateEvent.obj("content") ?: JsonObject(emptyMap()), stateKey = stateEvent.string("state_key") ?: "")
        }
        if (body.string("visibility") == "public") room.visibility = "public"
        val isDirect = body.bool("is_direct") == true
        body.array("invite")?.forEach { invitee ->
            val target = state.users[(invitee as JsonPrimitive).content] ?: notFound("Unknown user $invitee")
            setMembership(room, creator.userId, target, "invite", if (isDirect) mapOf("is_direct" to true) else emptyMap())
        }
        return room
    }

    fun join(room: Room, user: User) {
        val membership = room.membership(user.userId)
        if (membership == "join") return
        if (membership == "ban") forbidden("You are banned from this room")
        val joinRule = room.stateContent("m.room.join_rules")?.string("join_rule") ?: "invite"
        // Restricted join rules always need an invite here, but Matrix also admits members of the
        // rooms the rule allows.
        if (membership != "invite" && joinRule != "public") forbidden("You are not invited to this room")
        setMembership(room, user.userId, user, "join")
    }

    /** Client events of the room from newest to oldest before [before] (exclusive). */
    fun eventsBefore(room: Room, before: Long, limit: Int): List<StoredEvent> =
        room.events.filter { it.order < before }.takeLast(limit).reversed()
}
