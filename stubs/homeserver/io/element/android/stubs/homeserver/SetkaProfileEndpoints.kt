// Part of the stand-in homeserver (tests and the start command only): the Setka profile of each
// user (the fields it PUTs, such as badge_emoji_mxc, read by anyone) and the sticker packs that a
// Setka Plus user owns, from which the status emoji is picked; and the lookup of a user by a
// confirmed e-mail address or phone number.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

private const val C = "/_matrix/client/v3"

class SetkaProfileEndpoints(private val state: ServerState, private val router: Router) {
    val profiles = mutableMapOf<String, JsonObject>()                 // user id -> Setka profile
    val stickerPacks = mutableMapOf<String, MutableList<JsonObject>>() // user id -> packs

    fun register() = with(router) {
        route("GET", "$C/user/{userId}/setka_profile") { request, _ ->
            val userId = state.read { state.users[request.param(0)]?.userId } ?: notFound("Unknown user")
            Response.json(state.read { profiles[userId] } ?: JsonObject(emptyMap()))
        }
        route("PUT", "$C/user/{userId}/setka_profile") { request, user ->
            requireSelf(request.param(0), user!!)
            state.write { profiles[user.userId] = JsonObject(profiles[user.userId].orEmpty() + request.body) }
            Response.empty()
        }
        route("POST", "$C/setka/3pid/lookup") { request, _ ->
            val medium = request.body.string("medium") ?: badRequest("No medium")
            val address = request.body.string("address")?.trim() ?: badRequest("No address")
            val userId = state.read {
                state.users.values.firstOrNull { user -> user.threePids.any { it.first == medium && it.second.equals(address, ignoreCase = true) } }?.userId
            }
            Response.json(jsonOf("mxid" to userId))
        }
        route("GET", "$C/user/{userId}/setka_plus/sticker_packs") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(jsonOf("packs" to JsonArray(state.read { stickerPacks[user.userId].orEmpty().toList() })))
        }
    }
}
