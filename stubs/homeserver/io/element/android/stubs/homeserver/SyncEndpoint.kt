// Part of the stand-in homeserver (tests and the start command only): /sync, long-polled.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonObject

class SyncEndpoint(private val state: ServerState, private val rooms: Rooms, private val router: Router) {
    fun register() = with(router) {
        route("GET", "/_matrix/client/(?:v3|r0)/sync") { request, user -> sync(request, user!!) }
    }

    private fun sync(request: Request, user: User): Response {
        // Only since and timeout are read; the filter, full_state and set_presence parameters of
        // the Matrix sync API are ignored, and since is this server's stream number.
        val since = request.query["since"]?.toLongOrNull()
        val timeout = request.query["timeout"]?.toLongOrNull() ?: 0
        if (since != null && timeout > 0) state.awaitChange(since, timeout.coerceAtMost(30_000))
        val deviceId = state.read { user.devices[request.accessToken] }
        return state.read { Response.json(buildSync(user, deviceId, since)) }
    }

    private fun buildSync(user: User, deviceId: String?, since: Long?): JsonObject {
        val after = since ?: 0
        val join = mutableMapOf<String, Any?>()
        val invite = mutableMapOf<String, Any?>()
        val leave = mutableMapOf<String, Any?>()
        for (room in state.rooms.values) {
            val membership = room.membership(user.userId) ?: continue
            val memberEvent = room.state["m.room.member" to user.userId]!!
            when (membership) {
                "join" -> {
                    val roomJson = joinedRoom(room, user, since, after)
                    if (roomJson != null) join[room.roomId] = roomJson
                }
                "invite" -> if (memberEvent.order > after) {
                    val strippedState = room.state.values.filter { it.type in STRIPPED_STATE || it == memberEvent }
                        .map { mapOf("type" to it.type, "state_key" to it.stateKey, "sender" to it.sender, "content" to it.content) }
                    invite[room.roomId] = mapOf("invite_state" to mapOf("events" to strippedState))
                }
                else -> if (since != null && memberEvent.order > after) {
                    leave[room.roomId] = mapOf("timeline" to mapOf("events" to listOf(memberEvent.json)))
                }
            }
        }
        val accountData = user.accountData.filterValues { it.order > after }.map { (type, data) -> mapOf("type" to type, "content" to data.content) }
        // Presence events are always empty here, whereas a Matrix server reports the presence of
        // other users.
        return jsonOf(
            "next_batch" to state.currentOrder().toString(),
            "rooms" to mapOf("join" to join, "invite" to invite, "leave" to leave),
            "account_data" to mapOf("events" to accountData),
            "presence" to mapOf("events" to emptyList<Any>()),
            "to_device" to mapOf(
                "events" to state.toDevice[user.userId to deviceId].orEmpty().filter { it.order > after }
                    .map { it.eventJson() },
            ),
        )
    }

    private fun joinedRoom(room: Room, user: User, since: Long?, after: Long): Map<String, Any?>? {
        val memberEvent = room.state["m.room.member" to user.userId]!!
        // A room joined since the last sync is sent whole, as on an initial sync.
        val fresh = since == null || memberEvent.order > after
        // With a since token, the timeline holds every newer event and limited stays false,
        // whereas a Matrix server cuts it to the filter's limit.
        val timeline = if (fresh) room.events.takeLast(TIMELINE_LIMIT) else room.events.filter { it.order > after }
        val roomAccountData = room.accountData[user.userId].orEmpty().filterValues { fresh || it.order > after }
        val typingChanged = room.typingOrder > after
        val receiptsChanged = room.receiptsOrder > after
        if (!fresh && timeline.isEmpty() && roomAccountData.isEmpty() && !typingChanged && !receiptsChanged) return null
        val stateEvents = if (fresh) room.state.values.filter { it !in timeline }.map { it.json } else emptyList()
        val now = System.currentTimeMillis()
        val ephemeral = buildList {
            if (fresh || typingChanged) add(mapOf("type" to "m.typing", "content" to mapOf("user_ids" to room.typing.filterValues { it > now }.keys.toList())))
            if (fresh || receiptsChanged) {
                // Each receipt's ts is the time of this sync, not when the receipt was sent.
                val receipts = room.receipts.entries.groupBy({ it.value.first }, { it.key })
                    .mapValues { (_, users) -> mapOf("m.read" to users.associateWith { mapOf("ts" to now) }) }
                add(mapOf("type" to "m.receipt", "content" to receipts))
            }
        }
        val readOrder = room.receipts[user.userId]?.second ?: 0
        // Counts unread m.room.message events from others rather than applying push rules, and
        // highlight_count is always 0.
        val unread = room.events.count { it.order > readOrder && it.sender != user.userId && it.stateKey == null && it.type == "m.room.message" }
        return mapOf(
            "state" to mapOf("events" to stateEvents),
            "timeline" to mapOf(
                "events" to timeline.map { it.json },
                "limited" to (fresh && room.events.size > TIMELINE_LIMIT),
                "prev_batch" to "t${timeline.firstOrNull()?.order ?: (state.currentOrder() + 1)}",
            ),
            "ephemeral" to mapOf("events" to ephemeral),
            "account_data" to mapOf("events" to roomAccountData.map { (type, data) -> mapOf("type" to type, "content" to data.content) }),
            "unread_notifications" to mapOf("notification_count" to unread, "highlight_count" to 0),
            "summary" to mapOf("m.joined_member_count" to room.members().size, "m.invited_member_count" to room.members("invite").size),
        )
    }

    private companion object {
        const val TIMELINE_LIMIT = 20
        val STRIPPED_STATE = setOf("m.room.create", "m.room.name", "m.room.topic", "m.room.avatar", "m.room.join_rules", "m.room.canonical_alias")
    }
}
