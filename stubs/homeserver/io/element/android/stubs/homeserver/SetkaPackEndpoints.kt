// Part of the stand-in homeserver (tests and the start command only): the sticker and emoji
// packs of each user (kept in SetkaProfileEndpoints.stickerPacks): created, saved with their
// stickers (uploaded media), deleted, shared by a token that anyone may resolve, and added to
// another user's packs from that token.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val P = "/_matrix/client/v3/user/{userId}/setka_plus/sticker_packs"

class SetkaPackEndpoints(private val state: ServerState, private val profiles: SetkaProfileEndpoints, private val router: Router) {
    val shares = mutableMapOf<String, Pair<String, String>>()   // token -> owner, pack id

    private fun packs(user: User) = profiles.stickerPacks.getOrPut(user.userId) { mutableListOf() }

    private fun pack(user: User, packId: String) = packs(user).firstOrNull { it.string("id") == packId } ?: notFound("Unknown pack")

    fun register() = with(router) {
        route("POST", P) { request, user ->
            requireSelf(request.param(0), user!!)
            val name = request.body.string("name")?.takeIf { it.isNotBlank() } ?: badRequest("No name")
            val pack = jsonOf("id" to state.newId("pack"), "name" to name, "kind" to (request.body.string("kind") ?: "sticker"), "stickers" to emptyList<Any>())
            state.write { packs(user) += pack }
            Response.json(pack)
        }
        route("PUT", "$P/{packId}") { request, user ->
            requireSelf(request.param(0), user!!)
            val updated = state.write {
                val old = pack(user, request.param(1))
                JsonObject(old + request.body + ("id" to JsonPrimitive(request.param(1)))).also { packs(user)[packs(user).indexOf(old)] = it }
            }
            Response.json(updated)
        }
        route("DELETE", "$P/{packId}") { request, user ->
            requireSelf(request.param(0), user!!)
            state.write { packs(user).remove(pack(user, request.param(1))) }
            Response.empty()
        }
        route("POST", "$P/{packId}/share") { request, user ->
            requireSelf(request.param(0), user!!)
            val token = state.write {
                pack(user, request.param(1))
                state.newId("share").also { shares[it] = user.userId to request.param(1) }
            }
            Response.json(jsonOf("token" to token, "url" to "https://matrix.${state.serverName}/setka-pack/$token"))
        }
        route("GET", "/_matrix/client/v3/setka/sticker_packs/shared/{token}") { request, _ ->
            val pack = state.read { shared(request.param(0)) }
            Response.json(
                jsonOf(
                    "v" to 1,
                    "name" to pack.string("name"),
                    "kind" to pack.string("kind"),
                    "stickers" to pack.array("stickers").orEmpty().map { sticker ->
                        (sticker as JsonObject).let { jsonOf("name" to it.string("name"), "mxc_url" to it.string("mxc_url")) }
                    },
                ),
            )
        }
        route("POST", "$P/import") { request, user ->
            requireSelf(request.param(0), user!!)
            val token = request.body.string("token") ?: badRequest("No token")
            val copy = state.write {
                JsonObject(shared(token) + mapOf("id" to JsonPrimitive(state.newId("pack")), "source_token" to JsonPrimitive(token))).also { packs(user) += it }
            }
            Response.json(copy)
        }
    }

    private fun shared(token: String): JsonObject {
        val (owner, packId) = shares[token] ?: notFound("Unknown share link")
        return profiles.stickerPacks[owner].orEmpty().firstOrNull { it.string("id") == packId } ?: notFound("The pack is gone")
    }
}
