// Part of the stand-in homeserver (tests and the start command only): the Setka new-login check.
// A user's first device is trusted; each later login must be confirmed by an e-mailed code, by
// another device (emoji verification sent as to-device messages) or by the recovery key. The
// server keeps the recovery key that the client uploads, and the analytics events it captures.
package io.element.android.stubs.homeserver

import java.security.SecureRandom

private const val S = "/_matrix/client/v3/setka"

class SetkaLoginEndpoints(private val state: ServerState, private val router: Router) {
    class LoginCheck(var required: Boolean, var verified: Boolean = false, var emailCode: String? = null)

    /** Per device id: whether its login needs the check, and the e-mailed code. */
    val loginChecks = mutableMapOf<String, LoginCheck>()
    val recoveryKeys = mutableMapOf<String, String>()          // user id -> recovery key
    val analyticsEvents = mutableListOf<Pair<String, String>>() // user id, event name
    val analyticsBatches = mutableListOf<Pair<String, List<String>>>() // user id, the event names one request carried
    private val random = SecureRandom()

    fun register() = with(router) {
        route("POST", "$S/login/status") { request, user ->
            val check = check(request, user!!)
            val email = state.read { user.threePids.firstOrNull { it.first == "email" }?.second }
            Response.json(
                jsonOf(
                    "required" to check.required,
                    "verified" to check.verified,
                    "ip" to "127.0.0.1",
                    "region" to "Loopback",
                    "expires_at" to System.currentTimeMillis() + 15 * 60_000,
                    "email_available" to (email != null),
                    "email_hint" to email?.let(::maskEmail),
                    "recovery_backup_available" to state.read { user.userId in recoveryKeys },
                ),
            )
        }
        route("POST", "$S/login/send_email") { request, user ->
            val check = check(request, user!!)
            val email = request.body.string("email") ?: state.read { user.threePids.firstOrNull { it.first == "email" }?.second }
                ?: badRequest("No e-mail address on the account", "M_THREEPID_NOT_FOUND")
            state.write { check.emailCode = (0 until 6).joinToString("") { random.nextInt(10).toString() } }
            Response.json(jsonOf("sent" to true, "email" to maskEmail(email)))
        }
        route("POST", "$S/login/verify") { request, user ->
            val check = check(request, user!!)
            val ok = state.write {
                (check.emailCode != null && request.body.string("code") == check.emailCode).also { if (it) check.verified = true }
            }
            if (!ok) badRequest("The code is not correct", "M_INVALID_CODE")
            Response.json(jsonOf("verified" to true, "method" to "email", "recovery_backup_available" to state.read { user.userId in recoveryKeys }))
        }
        route("POST", "$S/login/complete_fallback") { request, user ->
            val check = check(request, user!!)
            val method = request.body.string("method")
            val verified = state.write {
                when (method) {
                    "emoji" -> verifiedByAnotherDevice(user, deviceId(request, user))
                    "recovery_key" -> {
                        val given = request.body.string("recovery_key")?.trim()
                        val stored = recoveryKeys[user.userId]
                        // With no copy yet, the key the client proved it holds becomes the copy.
                        (given != null && (stored == null || stored.filterNot(Char::isWhitespace) == given.filterNot(Char::isWhitespace)))
                            .also { ok -> if (ok && stored == null) recoveryKeys[user.userId] = given!! }
                    }
                    else -> badRequest("Unknown method $method")
                }.also { if (it) check.verified = true }
            }
            if (!verified) forbidden("The login could not be confirmed with $method")
            Response.json(jsonOf("verified" to true, "method" to method, "recovery_backup_available" to state.read { user.userId in recoveryKeys }))
        }
        route("POST", "$S/login/recovery/store") { request, user ->
            val check = check(request, user!!)
            if (check.required && !check.verified) forbidden("Confirm this login first")
            val key = request.body.string("recovery_key")?.trim()?.takeIf { it.isNotEmpty() } ?: badRequest("Missing recovery_key")
            state.write { recoveryKeys[user.userId] = key }
            Response.json(jsonOf("stored" to true))
        }
        route("POST", "$S/login/recovery/fetch") { _, user ->
            val key = state.read { recoveryKeys[user!!.userId] }
            Response.json(jsonOf("available" to (key != null), "recovery_key" to key))
        }
        route("POST", "$S/login/recovery/delete") { _, user ->
            val deleted = state.write { recoveryKeys.remove(user!!.userId) != null }
            Response.json(jsonOf("deleted" to deleted))
        }
        route("POST", "$S/analytics/capture") { request, user ->
            val names = request.body.array("events").orEmpty().mapNotNull { (it as? kotlinx.serialization.json.JsonObject)?.string("event_name") }
            state.write {
                names.forEach { analyticsEvents += user!!.userId to it }
                analyticsBatches += user!!.userId to names
            }
            Response.empty()
        }
    }

    private fun deviceId(request: Request, user: User): String = state.read { user.devices.getValue(request.accessToken!!) }

    /** The check of the requesting device: its first sight decides whether it is needed. */
    private fun check(request: Request, user: User): LoginCheck = state.write {
        val deviceId = user.devices.getValue(request.accessToken!!)
        loginChecks.getOrPut(deviceId) {
            val otherDevices = user.devices.values.any { it != deviceId && loginChecks[it]?.let { check -> !check.required || check.verified } != false }
            LoginCheck(required = otherDevices)
        }
    }

    /** Whether another device of the user confirmed the emojis with [deviceId]: its MAC, or the done that follows it. */
    private fun verifiedByAnotherDevice(user: User, deviceId: String): Boolean =
        state.toDevice[user.userId to deviceId].orEmpty().any { message ->
            message.sender == user.userId && message.senderDevice != deviceId && message.type in setOf("m.key.verification.mac", "m.key.verification.done")
        }

    private fun maskEmail(email: String): String = email.first() + "***@" + email.substringAfter('@')
}
