// Part of the stand-in homeserver (tests and the start command only): the Setka Lite endpoints, a
// low-bandwidth way to catch up. The server's limits, a ping and a download probe for the speed
// test, the user's joined rooms page by page, each room's events backwards page by page, and the
// to-device messages waiting for the device. The probe delay stands in for a slow network.
package io.element.android.stubs.homeserver

import java.util.Base64

private const val C = "/_matrix/client/v3/setka_lite"

class SetkaLiteEndpoints(private val state: ServerState, private val rooms: Rooms, private val router: Router) {
    /** The limits handed out by the config endpoint. */
    var config = jsonOf(
        "max_rooms_per_page" to 20,
        "max_events_per_page" to 10,
        "max_event_pages_per_room" to 2,
        "timeline_refresh_pages" to 1,
        "max_kbps" to 512,
        "page_delay_ms" to 50,
    )

    /** How long the probe download takes, as on a slow network. */
    @Volatile
    var probeDelayMs = 0L

    fun register() = with(router) {
        route("GET", "$C/config") { _, _ -> Response.json(config) }
        route("GET", "$C/ping") { _, _ -> Response.empty() }
        route("GET", "$C/probe") { request, _ ->
            Thread.sleep(probeDelayMs)
            val size = request.query["size"]?.toIntOrNull()?.coerceIn(0, 1 shl 20) ?: 0
            Response.json(jsonOf("data" to Base64.getEncoder().encodeToString(ByteArray(size))))
        }
        route("GET", "$C/rooms") { request, user ->
            val limit = request.query["limit"]?.toIntOrNull() ?: 20
            val offset = request.query["since"]?.toIntOrNull() ?: 0
            val joined = state.read { state.rooms.values.filter { it.membership(user!!.userId) == "join" } }
            val page = joined.drop(offset).take(limit)
            val hasMore = offset + page.size < joined.size
            Response.json(
                jsonOf(
                    "rooms" to page.map { room -> jsonOf("room_id" to room.roomId, "name" to state.read { room.stateContent("m.room.name")?.string("name") }) },
                    "has_more" to hasMore,
                    "next_since" to if (hasMore) "${offset + page.size}" else null,
                ),
            )
        }
        route("GET", "$C/rooms/{roomId}/events") { request, user ->
            state.read {
                val room = rooms.room(request.param(0))
                rooms.requireJoined(room, user!!)
                val limit = request.query["limit"]?.toIntOrNull() ?: 10
                val before = request.query["before"]?.toLongOrNull() ?: (state.currentOrder() + 1)
                val chunk = rooms.eventsBefore(room, before, limit)
                val hasMore = chunk.isNotEmpty() && room.events.first().order < chunk.last().order
                Response.json(
                    jsonOf(
                        "events" to chunk.map { it.json },
                        "has_more" to hasMore,
                        "prev_token" to if (hasMore) "${chunk.last().order}" else null,
                    ),
                )
            }
        }
        route("GET", "$C/crypto/to_device") { request, user ->
            state.read {
                val deviceId = user!!.devices[request.accessToken]
                val since = request.query["since"]?.toLongOrNull() ?: 0L
                val limit = request.query["limit"]?.toIntOrNull() ?: 50
                val waiting = state.toDevice[user.userId to deviceId].orEmpty().filter { it.order > since }
                val page = waiting.take(limit)
                Response.json(
                    jsonOf(
                        "events" to page.map { it.eventJson() },
                        "has_more" to (waiting.size > page.size),
                        "next_since" to page.lastOrNull()?.order?.toString(),
                    ),
                )
            }
        }
    }
}
