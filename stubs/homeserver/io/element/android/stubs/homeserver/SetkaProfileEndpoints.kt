// Part of the stand-in homeserver (tests and the start command only): the Setka profile of each
// user (the fields it PUTs, such as badge_emoji_mxc, read by anyone) and the sticker packs that a
// Setka Plus user owns, from which the status emoji is picked; the lookup of a user by a
// confirmed e-mail address or phone number; and the adding of such an address: the code that the
// server would send by e-mail or SMS is kept in threePidValidations, where tests read it.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

private const val C = "/_matrix/client/v3"

/** An address being validated: the code sent to it, and whether it was confirmed. */
class ThreePidValidation(val clientSecret: String, val medium: String, val address: String, val code: String) {
    var validated = false
}

class SetkaProfileEndpoints(private val state: ServerState, private val router: Router) {
    val profiles = mutableMapOf<String, JsonObject>()                 // user id -> Setka profile
    val stickerPacks = mutableMapOf<String, MutableList<JsonObject>>() // user id -> packs
    val threePidValidations = mutableMapOf<String, ThreePidValidation>() // sid -> validation
    val profileUpdates = mutableListOf<Pair<String, JsonObject>>()       // user id, the keys a PUT sent
    private val authSessions = mutableSetOf<String>()

    /** What [requester] may see of [target]'s profile: the last-seen time and phone follow their *_visibility. */
    private fun visibleProfile(target: User, requester: User?): JsonObject {
        val profile = profiles[target.userId] ?: JsonObject(emptyMap())
        if (requester?.userId == target.userId) return profile
        fun visible(key: String) = when (profile.string(key)) {
            "nobody" -> false
            "contacts" -> requester != null && state.rooms.values.any { it.membership(target.userId) == "join" && it.membership(requester.userId) == "join" }
            else -> true
        }
        val extra = mapOf(
            "last_seen_ts" to target.lastActiveTs.takeIf { visible("last_seen_visibility") && it > 0 },
            "phone" to target.threePids.firstOrNull { it.first == "msisdn" }?.second?.takeIf { visible("phone_visibility") },
        )
        return JsonObject(profile + extra.filterValues { it != null }.mapValues { toJson(it.value) })
    }

    fun register() = with(router) {
        for (path in listOf("$C/user/{userId}/setka_profile", "$C/setka/users/{userId}/profile")) {
            route("GET", path) { request, _ ->
                val target = state.read { state.users[request.param(0)] } ?: notFound("Unknown user")
                Response.json(state.read { visibleProfile(target, state.tokens[request.accessToken]) })
            }
        }
        route("PUT", "$C/user/{userId}/setka_profile") { request, user ->
            requireSelf(request.param(0), user!!)
            state.write {
                profileUpdates += user.userId to request.body
                profiles[user.userId] = JsonObject(profiles[user.userId].orEmpty() + request.body)
            }
            Response.empty()
        }
        route("POST", "$C/setka/3pid/lookup") { request, _ ->
            val medium = request.body.string("medium") ?: badRequest("No medium")
            val address = request.body.string("address")?.trim() ?: badRequest("No address")
            val userId = state.read {
                state.users.values.firstOrNull { user ->
                    user.threePids.any { it.first == medium && it.second.equals(address, ignoreCase = true) } &&
                        // A user who turned off being found by phone is not found by it.
                        !(medium == "msisdn" && profiles[user.userId]?.bool("discoverable_msisdn") == false)
                }?.userId
            }
            Response.json(jsonOf("mxid" to userId))
        }
        route("GET", "$C/account/3pid") { _, user ->
            Response.json(jsonOf("threepids" to state.read { user!!.threePids.map { mapOf("medium" to it.first, "address" to it.second) } }))
        }
        route("POST", "$C/account/3pid/(email|msisdn)/requestToken") { request, _ ->
            val medium = request.param(0)
            val secret = request.body.string("client_secret") ?: badRequest("No client_secret")
            val address = if (medium == "email") request.body.string("email") else request.body.string("phone_number")
            if (address.isNullOrBlank()) badRequest("No address")
            val sid = state.newId("sid")
            state.write { threePidValidations[sid] = ThreePidValidation(secret, medium, address, (100000..999999).random().toString()) }
            Response.json(jsonOf("sid" to sid))
        }
        route("POST", "/_matrix/client/unstable/add_threepid/(email|msisdn)/submit_token") { request, _ ->
            state.write {
                val validation = threePidValidations[request.body.string("sid")]?.takeIf { it.clientSecret == request.body.string("client_secret") }
                    ?: notFound("Unknown validation session")
                if (validation.code != request.body.string("token")?.trim()) badRequest("Wrong code", "M_THREEPID_AUTH_FAILED")
                validation.validated = true
            }
            Response.json(jsonOf("success" to true))
        }
        route("POST", "$C/account/3pid/add") { request, user ->
            try {
                add3pid(request, user!!)
            } catch (required: UiaRequired) {
                val flows = required.stages.map { mapOf("stages" to listOf(it)) }
                return@route Response.json(jsonOf("session" to required.session, "flows" to flows, "params" to emptyMap<String, Any>()), 401)
            }
            Response.empty()
        }
        route("POST", "$C/account/3pid/delete") { request, user ->
            state.write { user!!.threePids.removeAll { it.first == request.body.string("medium") && it.second == request.body.string("address") } }
            Response.json(jsonOf("id_server_unbind_result" to "no-support"))
        }
        route("GET", "$C/user/{userId}/setka_plus/sticker_packs") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(jsonOf("packs" to JsonArray(state.read { stickerPacks[user.userId].orEmpty().toList() })))
        }
    }

    private fun add3pid(request: Request, user: User) = state.write {
        val validation = threePidValidations[request.body.string("sid")]?.takeIf { it.clientSecret == request.body.string("client_secret") && it.validated }
            ?: badRequest("The address is not validated", "M_THREEPID_AUTH_FAILED")
        requireAuth(request.body.obj("auth"), user)
        user.threePids.removeAll { it.first == validation.medium && it.second == validation.address }
        user.threePids += validation.medium to validation.address
    }

    private class UiaRequired(val session: String, val stages: List<String>) : Exception()

    /** User-interactive auth: the account's password, or an address just validated with its code. */
    private fun requireAuth(auth: JsonObject?, user: User) {
        val session = auth?.string("session")
        val passed = session in authSessions && when (auth?.string("type")) {
            "m.login.password" -> auth.string("password") == user.password
            "m.login.email.identity", "m.login.msisdn" -> auth.obj("threepid_creds")?.let { creds ->
                threePidValidations[creds.string("sid")]?.let { it.validated && it.clientSecret == creds.string("client_secret") }
            } == true
            else -> false
        }
        if (passed) return
        val newSession = state.newId("uia")
        authSessions += newSession
        throw UiaRequired(newSession, listOf("m.login.password", "m.login.email.identity", "m.login.msisdn"))
    }
}
