// Part of the stand-in homeserver (tests and the start command only): creating, joining and
// leaving rooms, their state, messages, redactions, receipts, typing and the public directory.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

private const val C = "/_matrix/client/(?:v3|r0)"

class RoomEndpoints(private val state: ServerState, private val rooms: Rooms, private val router: Router) {
    fun register() = with(router) {
        route("POST", "$C/createRoom") { request, user ->
            val room = state.write { rooms.create(user!!, request.body) }
            Response.json(jsonOf("room_id" to room.roomId))
        }
        route("POST", "$C/join/{roomIdOrAlias}") { request, user -> join(request.param(0), user!!) }
        route("POST", "$C/rooms/{roomId}/join") { request, user -> join(request.param(0), user!!) }
        route("POST", "$C/knock/{roomIdOrAlias}") { request, user ->
            val room = state.write {
                val room = rooms.resolve(request.param(0))
                // Banned or joined users are turned into knocks here, but a Matrix homeserver
                // refuses a knock from a banned user.
                if (room.stateContent("m.room.join_rules")?.string("join_rule") !in listOf("knock", "knock_restricted")) forbidden("This room does not take requests to join")
                rooms.setMembership(room, user!!.userId, user, "knock")
                room
            }
            Response.json(jsonOf("room_id" to room.roomId))
        }
        route("POST", "$C/rooms/{roomId}/leave") { request, user ->
            state.write {
                val room = rooms.room(request.param(0))
                // A pending knock is kept and the call still succeeds, unlike Matrix, where
                // leaving withdraws a knock.
                if (room.membership(user!!.userId) in listOf("join", "invite")) rooms.setMembership(room, user.userId, user, "leave")
            }
            Response.empty()
        }
        route("POST", "$C/rooms/{roomId}/invite") { request, user ->
            state.write {
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                val target = state.users[request.body.string("user_id")] ?: notFound("Unknown user")
                // No invite level or ban is checked, and an already joined target is skipped
                // silently; a Matrix homeserver enforces the invite level and rejects both.
                if (room.membership(target.userId) != "join") rooms.setMembership(room, user.userId, target, "invite")
            }
            Response.empty()
        }
        route("GET", "$C/joined_rooms") { _, user ->
            Response.json(jsonOf("joined_rooms" to state.read { state.rooms.values.filter { it.membership(user!!.userId) == "join" }.map { it.roomId } }))
        }
        route("GET", "$C/rooms/{roomId}/state") { request, user ->
            val events = state.read {
                val room = rooms.room(request.param(0))
                if (!room.isWorldReadable) rooms.requireJoined(room, user!!)
                room.state.values.map { it.json }
            }
            Response.json(toJson(events))
        }
        route("GET", "$C/rooms/{roomId}/state/{type}") { request, user -> getState(request.param(0), request.param(1), "", user!!) }
        route("GET", "$C/rooms/{roomId}/state/{type}/{stateKey}") { request, user -> getState(request.param(0), request.param(1), request.param(2), user!!) }
        route("PUT", "$C/rooms/{roomId}/state/{type}") { request, user -> putState(request, request.param(1), "", user!!) }
        route("PUT", "$C/rooms/{roomId}/state/{type}/{stateKey}") { request, user -> putState(request, request.param(1), request.param(2), user!!) }
        route("PUT", "$C/rooms/{roomId}/send/{type}/{txnId}") { request, user ->
            val event = state.write {
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                // In a channel, a member's comment (a message replying in a post's thread) is taken
                // below the level its posts need.
                val isComment = room.isChannel && request.param(1) == "m.room.message" && request.body.obj("m.relates_to")?.string("rel_type") == "m.thread"
                if (!isComment && room.powerLevel(user.userId) < room.requiredLevel(request.param(1), isState = false)) forbidden("You may not send ${request.param(1)} here")
                // A repeated txnId appends another event, unlike Matrix, which returns the first
                // event; the id also goes into unsigned for every reader, not only the sender.
                rooms.addEvent(room, user.userId, request.param(1), request.body, extra = mapOf("unsigned" to mapOf("transaction_id" to request.param(2))))
            }
            Response.json(jsonOf("event_id" to event.eventId))
        }
        route("PUT", "$C/rooms/{roomId}/redact/{eventId}/{txnId}") { request, user ->
            val event = state.write {
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                val target = room.events.firstOrNull { it.eventId == request.param(1) } ?: notFound("Unknown event")
                if (target.sender != user.userId && room.powerLevel(user.userId) < (room.stateContent("m.room.power_levels")?.long("redact") ?: 50)) {
                    forbidden("You may not redact this event")
                }
                // The target keeps its content here, while a Matrix homeserver strips a redacted
                // event's content.
                rooms.addEvent(room, user.userId, "m.room.redaction", jsonOf("reason" to request.body.string("reason")), extra = mapOf("redacts" to target.eventId))
            }
            Response.json(jsonOf("event_id" to event.eventId))
        }
        route("GET", "$C/rooms/{roomId}/messages") { request, user -> messages(request, user!!) }
        route("GET", "$C/rooms/{roomId}/members") { request, user ->
            val events = state.read {
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                room.state.filterKeys { it.first == "m.room.member" }.values.map { it.json }
            }
            Response.json(jsonOf("chunk" to events))
        }
        route("POST", "$C/rooms/{roomId}/receipt/{type}/{eventId}") { request, user ->
            state.write { receipt(rooms.room(request.param(0)), user!!, request.param(2)) }
            Response.empty()
        }
        route("POST", "$C/rooms/{roomId}/read_markers") { request, user ->
            state.write {
                val room = rooms.room(request.param(0))
                (request.body.string("m.read") ?: request.body.string("m.read.private"))?.let { receipt(room, user!!, it) }
                request.body.string("m.fully_read")?.let { eventId ->
                    room.accountData.getOrPut(user!!.userId) { mutableMapOf() }["m.fully_read"] = StoredData(jsonOf("event_id" to eventId), state.nextOrder())
                }
            }
            Response.empty()
        }
        route("PUT", "$C/rooms/{roomId}/typing/{userId}") { request, user ->
            state.write {
                // The userId in the path is never read, but Matrix refuses the call when it names
                // another user.
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                if (request.body.bool("typing") == true) {
                    room.typing[user.userId] = System.currentTimeMillis() + (request.body.long("timeout") ?: 30_000)
                } else {
                    room.typing.remove(user.userId)
                }
                room.typingOrder = state.nextOrder()
            }
            Response.empty()
        }
        route("PUT", "$C/user/{userId}/rooms/{roomId}/account_data/{type}") { request, user ->
            state.write {
                // As with typing, the userId in the path is ignored and the data lands under the
                // caller.
                rooms.room(request.param(1)).accountData.getOrPut(user!!.userId) { mutableMapOf() }[request.param(2)] = StoredData(request.body, state.nextOrder())
            }
            Response.empty()
        }
        route("GET", "$C/directory/room/{alias}") { request, _ ->
            val roomId = state.read { state.aliases[request.param(0)] } ?: notFound("Room alias not found")
            Response.json(jsonOf("room_id" to roomId, "servers" to listOf(state.serverName)))
        }
        route("GET", "$C/directory/list/room/{roomId}") { request, _ ->
            Response.json(jsonOf("visibility" to state.read { rooms.room(request.param(0)).visibility }))
        }
        route("PUT", "$C/directory/list/room/{roomId}") { request, user ->
            state.write {
                val room = rooms.room(request.param(0))
                if (room.powerLevel(user!!.userId) < 50) forbidden("Only moderators may publish the room")
                room.visibility = request.body.string("visibility") ?: "private"
            }
            Response.empty()
        }
        route("GET", "$C/publicRooms") { request, _ ->
            // The filter comes as JSON in the query, as in the POST body.
            val term = request.query["filter"]?.let { filter -> runCatching { Json.parseToJsonElement(filter).jsonObject.string("generic_search_term") }.getOrDefault(filter) }
            publicRooms(term, request.query["limit"]?.toIntOrNull(), request.query["since"])
        }
        route("POST", "$C/publicRooms") { request, _ ->
            publicRooms(request.body.obj("filter")?.string("generic_search_term"), request.body.long("limit")?.toInt(), request.body.string("since"))
        }
    }

    private fun join(roomIdOrAlias: String, user: User): Response {
        val room = state.write { rooms.resolve(roomIdOrAlias).also { rooms.join(it, user) } }
        return Response.json(jsonOf("room_id" to room.roomId))
    }

    private fun getState(roomId: String, type: String, stateKey: String, user: User): Response = state.read {
        val room = rooms.room(roomId)
        // Only joined users pass here, but Matrix also answers former members.
        rooms.requireJoined(room, user)
        Response.json(room.stateContent(type, stateKey) ?: notFound("Event not found"))
    }

    private fun putState(request: Request, type: String, stateKey: String, user: User): Response {
        val event = state.write {
            val room = rooms.room(request.param(0))
            rooms.requireJoined(room, user)
            if (room.powerLevel(user.userId) < room.requiredLevel(type, isState = true)) forbidden("You may not change $type here")
            rooms.addEvent(room, user.userId, type, request.body, stateKey = stateKey)
        }
        return Response.json(jsonOf("event_id" to event.eventId))
    }

    private fun receipt(room: Room, user: User, eventId: String) {
        val event = room.events.firstOrNull { it.eventId == eventId } ?: notFound("Unknown event")
        room.receipts[user.userId] = eventId to event.order
        room.receiptsOrder = state.nextOrder()
    }

    private fun messages(request: Request, user: User): Response = state.read {
        val room = rooms.room(request.param(0))
        // Any membership, leave or ban included, gets every event with no history visibility
        // filtering, unlike Matrix.
        if (room.membership(user.userId) == null && !room.isWorldReadable) forbidden("You are not in the room")
        val limit = request.query["limit"]?.toIntOrNull() ?: 10
        val from = request.query["from"]?.removePrefix("t")?.toLongOrNull() ?: (state.currentOrder() + 1)
        val forwards = request.query["dir"] == "f"
        val chunk = if (forwards) room.events.filter { it.order >= from }.take(limit) else rooms.eventsBefore(room, from, limit)
        val end = when {
            chunk.isEmpty() -> null
            forwards -> "t${chunk.last().order + 1}"
            room.events.first().order < chunk.last().order -> "t${chunk.last().order}"
            else -> null
        }
        Response.json(jsonOf("chunk" to chunk.map { it.json }, "start" to "t$from", "end" to end))
    }

    private fun publicRooms(term: String?, limit: Int?, since: String?): Response = state.read {
        val all = state.rooms.values.filter { it.visibility == "public" }
            .filter { room ->
                term.isNullOrBlank() || listOfNotNull(
                    room.stateContent("m.room.name")?.string("name"),
                    room.stateContent("m.room.topic")?.string("topic"),
                    room.stateContent("m.room.canonical_alias")?.string("alias"),
                ).any { it.contains(term, ignoreCase = true) }
            }
            .sortedByDescending { it.members().size }
        val offset = since?.toIntOrNull() ?: 0
        val page = all.drop(offset).take(limit ?: 100)
        Response.json(
            jsonOf(
                "chunk" to page.map { room -> publicRoomJson(room) },
                "next_batch" to (offset + page.size).takeIf { it < all.size }?.toString(),
                "total_room_count_estimate" to all.size,
            ),
        )
    }

    /**
     * guest_can_join is fixed at false, but Matrix takes it from the room's m.room.guest_access
     * state.
     */
    private fun publicRoomJson(room: Room): JsonObject = jsonOf(
        "room_id" to room.roomId,
        "name" to room.stateContent("m.room.name")?.string("name"),
        "topic" to room.stateContent("m.room.topic")?.string("topic"),
        "canonical_alias" to room.stateContent("m.room.canonical_alias")?.string("alias"),
        "avatar_url" to room.stateContent("m.room.avatar")?.string("url"),
        "num_joined_members" to room.members().size,
        "world_readable" to (room.stateContent("m.room.history_visibility")?.string("history_visibility") == "world_readable"),
        "guest_can_join" to false,
        "join_rule" to room.stateContent("m.room.join_rules")?.string("join_rule"),
    )
}
