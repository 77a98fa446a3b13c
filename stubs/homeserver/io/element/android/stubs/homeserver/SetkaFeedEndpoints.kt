// Part of the stand-in homeserver (tests and the start command only): the Setka feed. A post is a
// message sent in a channel room (topic starting "setka:channel"); the server counts its likes,
// views and thread replies, keeps each user's channel subscriptions, lists the public channels
// and the categories a channel may be filed under.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonObject

private const val C = "/_matrix/client/v3/setka"

class SetkaFeedEndpoints(private val state: ServerState, private val router: Router) {
    val likes = mutableMapOf<String, MutableSet<String>>()            // event id -> users
    val views = mutableMapOf<String, Int>()                           // event id -> count
    val subscriptions = mutableMapOf<String, MutableSet<String>>()    // user -> channel room ids
    val categories = mutableListOf(
        jsonOf("id" to "news", "label" to "News"),
        jsonOf("id" to "tech", "label" to "Technology"),
        jsonOf("id" to "fun", "label" to "Entertainment"),
    )
    val channelCategories = mutableMapOf<String, String>()             // room id -> category id

    fun register() = with(router) {
        route("GET", "$C/feed") { request, user ->
            val posts = state.read {
                when (request.query["mode"]) {
                    "subscriptions" -> subscriptions[user!!.userId].orEmpty().mapNotNull { state.rooms[it] }.filter(Room::isChannel)
                    else -> publicChannels()
                }.flatMap(::posts)
            }
            page(posts.sortedByDescending { it.second.order }, request, user!!)
        }
        route("GET", "$C/feed/search") { request, user ->
            val query = request.query["q"].orEmpty().trim()
            val posts = state.read {
                (publicChannels() + state.rooms.values.filter { it.isChannel && it.membership(user!!.userId) == "join" }).distinct()
                    .flatMap(::posts)
                    .filter { query.isNotEmpty() && it.second.content.string("body").orEmpty().contains(query, ignoreCase = true) }
            }
            page(posts.sortedByDescending { it.second.order }, request, user!!)
        }
        route("POST", "$C/feed/posts/{eventId}/like") { request, user ->
            val eventId = request.param(0)
            val (liked, count) = state.write {
                post(eventId)
                val users = likes.getOrPut(eventId) { mutableSetOf() }
                val liked = if (user!!.userId in users) !users.remove(user.userId) else users.add(user.userId)
                liked to users.size
            }
            Response.json(jsonOf("liked" to liked, "like_count" to count))
        }
        route("POST", "$C/feed/posts/{eventId}/view") { request, _ ->
            val eventId = request.param(0)
            val count = state.write {
                post(eventId)
                (views.getOrElse(eventId) { 0 } + 1).also { views[eventId] = it }
            }
            Response.json(jsonOf("view_count" to count))
        }
        route("POST", "$C/channels/{roomId}/subscribe") { request, user ->
            state.write {
                val room = state.rooms[request.param(0)]?.takeIf(Room::isChannel) ?: notFound("Unknown channel")
                subscriptions.getOrPut(user!!.userId) { mutableSetOf() } += room.roomId
            }
            Response.empty()
        }
        route("DELETE", "$C/channels/{roomId}/subscribe") { request, user ->
            state.write { subscriptions[user!!.userId]?.remove(request.param(0)) }
            Response.empty()
        }
        // A channel enters the public directory (and its category) once published, and leaves it when unpublished.
        route("POST", "$C/channels/{roomId}/publish") { request, user ->
            state.write {
                val room = state.rooms[request.param(0)] ?: notFound("Unknown room")
                if (room.powerLevel(user!!.userId) < 50) forbidden("Only the channel's admins publish it")
                room.visibility = "public"
                request.body.string("category_id")?.let { channelCategories[room.roomId] = it }
            }
            Response.empty()
        }
        route("DELETE", "$C/channels/{roomId}/publish") { request, user ->
            state.write {
                val room = state.rooms[request.param(0)] ?: notFound("Unknown room")
                if (room.powerLevel(user!!.userId) < 50) forbidden("Only the channel's admins unpublish it")
                room.visibility = "private"
            }
            Response.empty()
        }
        route("GET", "$C/feed/categories") { _, _ -> Response.json(jsonOf("categories" to state.read { categories.toList() })) }
        route("GET", "$C/channels/public") { request, _ ->
            val query = request.query["q"]?.trim().orEmpty()
            val channels = state.read {
                publicChannels()
                    .filter { room -> query.isEmpty() || listOfNotNull(name(room), topic(room)).any { it.contains(query, ignoreCase = true) } }
                    .sortedByDescending { it.members().size }
                    .map { room ->
                        jsonOf(
                            "room_id" to room.roomId,
                            "name" to name(room),
                            "canonical_alias" to room.stateContent("m.room.canonical_alias")?.string("alias"),
                            "topic" to topic(room),
                            "avatar_url" to room.stateContent("m.room.avatar")?.string("url"),
                            "num_joined_members" to room.members().size,
                        )
                    }
            }
            val offset = request.query["since"]?.toIntOrNull() ?: 0
            val limit = request.query["limit"]?.toIntOrNull() ?: 80
            Response.json(
                jsonOf(
                    "channels" to channels.drop(offset).take(limit),
                    "next_batch" to (offset + limit).takeIf { it < channels.size }?.toString(),
                ),
            )
        }
    }

    private fun name(room: Room) = room.stateContent("m.room.name")?.string("name")

    private fun topic(room: Room) = room.stateContent("m.room.topic")?.string("topic")

    /** The channels in the public directory. */
    private fun publicChannels(): List<Room> = state.rooms.values.filter { it.isChannel && it.visibility == "public" }

    /** The posts of a channel: its messages that are not replies in a thread. */
    private fun posts(room: Room): List<Pair<Room, StoredEvent>> {
        val redacted = room.events.filter { it.type == "m.room.redaction" }.mapNotNull { it.json.string("redacts") }.toSet()
        return room.events
            .filter { it.type == "m.room.message" && it.stateKey == null && it.content.obj("m.relates_to") == null && it.eventId !in redacted }
            .map { room to it }
    }

    private fun post(eventId: String): Pair<Room, StoredEvent> =
        state.rooms.values.filter(Room::isChannel).flatMap(::posts).firstOrNull { it.second.eventId == eventId } ?: notFound("Unknown post")

    private fun page(posts: List<Pair<Room, StoredEvent>>, request: Request, user: User): Response {
        val offset = request.query["since"]?.toIntOrNull() ?: 0
        val limit = request.query["limit"]?.toIntOrNull() ?: 20
        val page = state.read { posts.drop(offset).take(limit).map { (room, event) -> postJson(room, event, user) } }
        return Response.json(jsonOf("posts" to page, "next_batch" to (offset + limit).takeIf { it < posts.size }?.toString()))
    }

    private fun postJson(room: Room, event: StoredEvent, user: User): JsonObject = jsonOf(
        "event_id" to event.eventId,
        "room_id" to room.roomId,
        "sender" to event.sender,
        "created_at" to event.json.long("origin_server_ts"),
        "msgtype" to event.content.string("msgtype"),
        "body" to event.content.string("body"),
        "media_mxc" to event.content.string("url"),
        "comment_count" to room.events.count { reply ->
            reply.content.obj("m.relates_to")?.let { it.string("rel_type") == "m.thread" && it.string("event_id") == event.eventId } == true
        },
        "view_count" to views.getOrElse(event.eventId) { 0 },
        "like_count" to likes[event.eventId].orEmpty().size,
        "liked" to (user.userId in likes[event.eventId].orEmpty()),
        "subscribed" to (room.roomId in subscriptions[user.userId].orEmpty()),
        "room_name" to name(room),
        "room_avatar_url" to room.stateContent("m.room.avatar")?.string("url"),
        "category_label" to channelCategories[room.roomId]?.let { id -> categories.firstOrNull { it.string("id") == id }?.string("label") },
    )
}
