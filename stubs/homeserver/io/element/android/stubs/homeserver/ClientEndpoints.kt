// Part of the stand-in homeserver (tests and the start command only): accounts, profiles,
// account data, presence, push rules, directory and media.
package io.element.android.stubs.homeserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private const val C = "/_matrix/client/(?:v3|r0)"

class ClientEndpoints(private val state: ServerState, private val router: Router) {
    fun register() = with(router) {
        route("GET", "/_matrix/client/versions", authenticated = false) { _, _ ->
            Response.json(jsonOf("versions" to listOf("v1.1", "v1.6", "v1.11")))
        }
        route("GET", "/.well-known/matrix/client", authenticated = false) { _, _ -> notFound() }
        route("GET", "$C/login", authenticated = false) { _, _ ->
            Response.json(jsonOf("flows" to listOf(mapOf("type" to "m.login.password"))))
        }
        route("POST", "$C/login", authenticated = false) { request, _ -> login(request.body) }
        route("POST", "$C/register", authenticated = false) { request, _ -> registerAccount(request.body) }
        route("GET", "$C/account/whoami") { _, user -> Response.json(jsonOf("user_id" to user!!.userId)) }
        // A one-time token that signs another device in to the account (m.login.token), for two minutes.
        route("POST", "/_matrix/client/v1/login/get_token") { _, user ->
            val token = "lt_" + java.util.UUID.randomUUID()
            state.write { state.loginTokens[token] = user!!.userId to System.currentTimeMillis() + LOGIN_TOKEN_LIFETIME_MS }
            Response.json(jsonOf("login_token" to token, "expires_in_ms" to LOGIN_TOKEN_LIFETIME_MS))
        }
        route("GET", "$C/devices") { _, user ->
            Response.json(jsonOf("devices" to state.read { user!!.devices.values.map { mapOf("device_id" to it) } }))
        }
        route("POST", "$C/logout") { request, user ->
            state.write { state.tokens.remove(request.accessToken); user!!.devices.remove(request.accessToken) }
            Response.empty()
        }
        route("GET", "$C/capabilities") { _, _ ->
            Response.json(jsonOf("capabilities" to mapOf("m.change_password" to mapOf("enabled" to true))))
        }
        route("GET", "$C/profile/{userId}", authenticated = false) { request, _ ->
            val target = state.read { state.users[request.param(0)] } ?: notFound("Profile not found")
            Response.json(jsonOf("displayname" to target.displayName, "avatar_url" to target.avatarUrl))
        }
        route("PUT", "$C/profile/{userId}/displayname") { request, user ->
            requireSelf(request.param(0), user!!)
            updateProfile(user) { user.displayName = request.body.string("displayname") }
            Response.empty()
        }
        route("PUT", "$C/profile/{userId}/avatar_url") { request, user ->
            requireSelf(request.param(0), user!!)
            updateProfile(user) { user.avatarUrl = request.body.string("avatar_url") }
            Response.empty()
        }
        route("GET", "$C/user/{userId}/account_data/{type}") { request, user ->
            requireSelf(request.param(0), user!!)
            Response.json(state.read { user.accountData[request.param(1)]?.content } ?: notFound("Account data not found"))
        }
        route("PUT", "$C/user/{userId}/account_data/{type}") { request, user ->
            requireSelf(request.param(0), user!!)
            state.write { user.accountData[request.param(1)] = StoredData(request.body, state.nextOrder()) }
            Response.empty()
        }
        route("GET", "$C/presence/{userId}/status") { request, _ ->
            val target = state.read { state.users[request.param(0)] } ?: notFound("Unknown user")
            val ago = if (target.lastActiveTs == 0L) null else System.currentTimeMillis() - target.lastActiveTs
            Response.json(jsonOf("presence" to target.presence, "currently_active" to (target.presence == "online"), "last_active_ago" to ago))
        }
        route("PUT", "$C/presence/{userId}/status") { request, user ->
            requireSelf(request.param(0), user!!)
            state.write {
                user.presence = request.body.string("presence") ?: "online"
                user.lastActiveTs = System.currentTimeMillis()
            }
            Response.empty()
        }
        route("PUT", "$C/sendToDevice/{type}/{txnId}") { request, user ->
            val senderDevice = state.read { user!!.devices.getValue(request.accessToken!!) }
            state.write {
                request.body.obj("messages")?.forEach { (userId, devices) ->
                    val target = state.users[userId] ?: return@forEach
                    (devices as JsonObject).forEach { (deviceId, content) ->
                        val targets = if (deviceId == "*") target.devices.values.toSet() else setOf(deviceId)
                        targets.forEach { device ->
                            state.toDevice.getOrPut(userId to device) { mutableListOf() } +=
                                ToDeviceMessage(user!!.userId, senderDevice, request.param(0), content as JsonObject, state.nextOrder())
                        }
                    }
                }
            }
            Response.empty()
        }
        route("GET", "$C/pushrules/") { _, user ->
            Response.json(jsonOf("global" to mapOf("override" to state.read { user!!.overridePushRules.values.toList() }, "room" to emptyList<Any>())))
        }
        route("GET", "$C/pushrules/global/override/{ruleId}") { request, user ->
            Response.json(state.read { user!!.overridePushRules[request.param(0)] } ?: notFound("Unknown push rule"))
        }
        route("PUT", "$C/pushrules/global/override/{ruleId}") { request, user ->
            state.write { user!!.overridePushRules[request.param(0)] = JsonObject(request.body + ("rule_id" to JsonPrimitive(request.param(0)))) }
            Response.empty()
        }
        route("DELETE", "$C/pushrules/global/override/{ruleId}") { request, user ->
            state.write { user!!.overridePushRules.remove(request.param(0)) } ?: notFound("Unknown push rule")
            Response.empty()
        }
        route("POST", "$C/user_directory/search") { request, user -> searchUsers(request.body, user!!) }
        route("POST", "/_matrix/media/v3/upload") { request, _ -> upload(request) }
        route("POST", "/_matrix/media/r0/upload") { request, _ -> upload(request) }
        route("GET", "/_matrix/media/v3/config") { _, _ -> Response.json(jsonOf("m.upload.size" to state.maxUploadSize)) }
        route("GET", "/_matrix/client/v1/media/config") { _, _ -> Response.json(jsonOf("m.upload.size" to state.maxUploadSize)) }
        for (prefix in listOf("/_matrix/media/v3", "/_matrix/media/r0", "/_matrix/client/v1/media")) {
            route("GET", "$prefix/download/{server}/{mediaId}", authenticated = false) { request, _ -> download(request.param(1)) }
            route("GET", "$prefix/download/{server}/{mediaId}/{fileName}", authenticated = false) { request, _ -> download(request.param(1)) }
            route("GET", "$prefix/thumbnail/{server}/{mediaId}", authenticated = false) { request, _ -> download(request.param(1)) }
        }
    }

    private fun login(body: JsonObject): Response {
        val withToken = body.string("type") == "m.login.token"
        val userId = if (withToken) {
            // A login token signs in once, before it expires.
            val (owner, expiresAt) = state.write { state.loginTokens.remove(body.string("token")) } ?: throw MatrixError(403, "M_FORBIDDEN", "Invalid login token")
            if (expiresAt < System.currentTimeMillis()) throw MatrixError(403, "M_FORBIDDEN", "Invalid login token")
            owner
        } else {
            val identifier = body.obj("identifier")?.string("user") ?: body.string("user") ?: badRequest("Missing user")
            if (identifier.startsWith("@")) identifier else "@${identifier.lowercase()}:${state.serverName}"
        }
        return state.write {
            val user = state.users[userId]
            if (user == null || (!withToken && user.password != body.string("password"))) throw MatrixError(403, "M_FORBIDDEN", "Invalid username or password")
            val token = "syt_" + state.newId("t") + state.newId("")
            val deviceId = body.string("device_id") ?: state.newId("DEV").uppercase()
            state.tokens[token] = user
            user.devices[token] = deviceId
            Response.json(jsonOf("user_id" to userId, "access_token" to token, "device_id" to deviceId, "home_server" to state.serverName))
        }
    }

    private fun registerAccount(body: JsonObject): Response {
        val localpart = body.string("username")?.lowercase() ?: badRequest("Missing username")
        val password = body.string("password") ?: badRequest("Missing password")
        if (!Regex("[a-z0-9._=-]+").matches(localpart)) badRequest("Invalid username", "M_INVALID_USERNAME")
        val userId = "@$localpart:${state.serverName}"
        state.write {
            if (userId in state.users) throw MatrixError(400, "M_USER_IN_USE", "User ID already taken")
            state.users[userId] = User(userId, password, localpart)
        }
        return login(jsonOf("identifier" to mapOf("user" to localpart), "password" to password))
    }

    /** A profile change is also a new member event in each joined room. */
    private fun updateProfile(user: User, change: () -> Unit) = state.write {
        change()
        val rooms = Rooms(state)
        state.rooms.values.filter { it.membership(user.userId) == "join" }.forEach { room -> rooms.setMembership(room, user.userId, user, "join") }
    }

    private fun searchUsers(body: JsonObject, searcher: User): Response {
        val term = body.string("search_term")?.lowercase().orEmpty()
        val limit = body.long("limit")?.toInt() ?: 10
        val matches = state.read {
            state.users.values.filter { it.userId != searcher.userId }
                .filter { term.isNotBlank() && (term in it.userId.lowercase() || term in it.displayName.orEmpty().lowercase()) }
                .sortedBy { it.userId }
        }
        return Response.json(
            jsonOf(
                "limited" to (matches.size > limit),
                "results" to matches.take(limit).map { mapOf("user_id" to it.userId, "display_name" to it.displayName, "avatar_url" to it.avatarUrl) },
            ),
        )
    }

    private fun upload(request: Request): Response {
        if (request.bodyBytes.size > state.maxUploadSize) throw MatrixError(413, "M_TOO_LARGE", "The file is too large")
        // Random, as a real server's: a media id never comes back, in this run or another.
        val mediaId = java.util.UUID.randomUUID().toString().replace("-", "")
        state.write { state.media[mediaId] = (request.contentType ?: "application/octet-stream") to request.bodyBytes }
        return Response.json(jsonOf("content_uri" to "mxc://${state.serverName}/$mediaId"))
    }

    private fun download(mediaId: String): Response {
        val (type, bytes) = state.read { state.media[mediaId] } ?: notFound("Media not found")
        return Response(200, bytes, type)
    }
}

internal fun JsonPrimitive.text(): String = content

private const val LOGIN_TOKEN_LIFETIME_MS = 120_000L
