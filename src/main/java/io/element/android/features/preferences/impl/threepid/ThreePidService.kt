/*
 * Talks to the homeserver through matrixClient.executeAuthenticatedRequest with JSON bodies, and
 * returns each answer as a Result. Listing reads account/3pid. Binding takes two calls:
 * requestToken returns the newly made client secret together with the sid, and a submit function
 * checks the code, then adds the 3PID through the add call, which may take two rounds. Privacy
 * reads and writes setka_profile for the current user. Every call goes through request, which
 * turns an empty or blank response body into an empty JSON object.
 */
package io.element.android.features.preferences.impl.threepid

import android.net.Uri
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.exception.ClientException
import org.json.JSONObject
import java.util.UUID

/**
 * value is the medium string as sent and read in JSON.
 */
enum class ThreePidMedium(val value: String) { Email("email"), Msisdn("msisdn") }

data class ThreePid(val medium: ThreePidMedium, val address: String)

/**
 * isVerified follows only from whether an address was found.
 */
data class UserEmail(val address: String?, val isVerified: Boolean)

/** The homeserver's answer to a requestToken: the validation session that the code confirms. */
data class ThreePidTokenResponse(val sid: String)

/** Who may see a part of the profile (setka_profile's *_visibility values). */
enum class SetkaVisibility(val value: String) {
    /**
     * Everyone is also what from returns for null, empty or unknown strings. optString gives ""
     * for a missing key, so a missing field reads as Everyone.
     */
    Everyone("everyone"),
    Contacts("contacts"),
    Nobody("nobody");

    companion object {
        fun from(value: String?) = entries.firstOrNull { it.value == value } ?: Everyone
    }
}

data class SetkaPrivacy(
    val phoneVisibility: SetkaVisibility,
    val callVisibility: SetkaVisibility,
    val lastSeenVisibility: SetkaVisibility,
    val discoverableMsisdn: Boolean,
)

/**
 * The account's e-mail addresses and phone numbers (the spec's account/3pid endpoints, the code
 * checked by the homeserver's submit_token, added through user-interactive auth with the validated
 * session), and the Setka privacy fields kept in setka_profile.
 */
class ThreePidService(private val matrixClient: MatrixClient) {
    /**
     * A missing threepids array gives an empty list. The !! runs only when array is non-null,
     * because the range is empty otherwise. Entries whose medium is neither email nor msisdn are
     * dropped.
     */
    suspend fun getThreePids(): Result<List<ThreePid>> = request("GET", "$C/account/3pid").map { json ->
        val array = json.optJSONArray("threepids")
        (0 until (array?.length() ?: 0)).mapNotNull { index ->
            val item = array!!.getJSONObject(index)
            val medium = ThreePidMedium.entries.firstOrNull { it.value == item.optString("medium") } ?: return@mapNotNull null
            ThreePid(medium, item.optString("address"))
        }
    }

    /** The account's e-mail; the server lists only validated addresses. */
    suspend fun resolveUserEmail(): Result<UserEmail> = getThreePids().map { threePids ->
        val email = threePids.firstOrNull { it.medium == ThreePidMedium.Email }?.address
        // An address that is not null counts as verified; when there is no e-mail, isVerified is
        // false.
        UserEmail(email, isVerified = email != null)
    }

    /**
     * The secret defaults to a new random UUID and is returned with the sid. The caller keeps both
     * to submit the code, and a resend passes the same secret with a higher attempt.
     */
    suspend fun requestEmailToken(email: String, attempt: Int, secret: String = newSecret()): Result<Pair<String, ThreePidTokenResponse>> =
        request("POST", "$C/account/3pid/email/requestToken", JSONObject().put("client_secret", secret).put("email", email).put("send_attempt", attempt))
            .map { secret to ThreePidTokenResponse(it.getString("sid")) }

    /** Checks the e-mailed code, then adds the address to the account. */
    suspend fun submitEmailToken(sid: String, secret: String, code: String): Result<Unit> =
        submitToken("email", sid, secret, code).mapCatching { addThreePid(sid, secret, "m.login.email.identity").getOrThrow() }

    /**
     * Same shape as the e-mail request: country and phone_number are sent as given, and the secret
     * is returned for the submit step.
     */
    suspend fun requestMsisdnToken(country: String, msisdn: String, attempt: Int, secret: String = newSecret()): Result<Pair<String, ThreePidTokenResponse>> =
        request(
            "POST",
            "$C/account/3pid/msisdn/requestToken",
            JSONObject().put("client_secret", secret).put("country", country).put("phone_number", msisdn).put("send_attempt", attempt),
        ).map { secret to ThreePidTokenResponse(it.getString("sid")) }

    /** Checks the texted code (the unstable submit_token), adds the number and removes the one it replaces. */
    suspend fun submitMsisdnTokenUnstable(sid: String, secret: String, code: String): Result<Unit> = runCatching {
        // The numbers bound before the submit are read first, so the new one can be told apart
        // from them afterwards.
        val previous = getThreePids().getOrThrow().filter { it.medium == ThreePidMedium.Msisdn }
        submitToken("msisdn", sid, secret, code).getOrThrow()
        addThreePid(sid, secret, "m.login.msisdn").getOrThrow()
        // Example: previous [A], now [A, B] gives added [B], so A is deleted. If the submitted
        // number was already bound, added is empty and nothing is deleted. A failing delete stops
        // the loop through getOrThrow, and the new number stays bound.
        val added = getThreePids().getOrThrow().filter { it.medium == ThreePidMedium.Msisdn } - previous.toSet()
        if (added.isNotEmpty()) previous.forEach { old ->
            request("POST", "$C/account/3pid/delete", JSONObject().put("medium", old.medium.value).put("address", old.address)).getOrThrow()
        }
    }

    /**
     * discoverable_msisdn counts as true when the profile lacks it. The three visibility fields
     * fall back through SetkaVisibility.from.
     */
    suspend fun getPrivacy(): Result<SetkaPrivacy> = request("GET", profilePath()).map { profile ->
        SetkaPrivacy(
            phoneVisibility = SetkaVisibility.from(profile.optString("phone_visibility")),
            callVisibility = SetkaVisibility.from(profile.optString("call_visibility")),
            lastSeenVisibility = SetkaVisibility.from(profile.optString("last_seen_visibility")),
            discoverableMsisdn = profile.optBoolean("discoverable_msisdn", true),
        )
    }

    /** Sends one privacy field of setka_profile. */
    suspend fun setPrivacyField(key: String, value: Any): Result<Unit> = request("PUT", profilePath(), JSONObject().put(key, value)).map { }

    /**
     * Uses the unstable add_threepid path, not the v3 prefix in C.
     */
    private suspend fun submitToken(medium: String, sid: String, secret: String, code: String) =
        request("POST", "/_matrix/client/unstable/add_threepid/$medium/submit_token", JSONObject().put("sid", sid).put("client_secret", secret).put("token", code))

    /** account/3pid/add: the first call opens the user-interactive auth, the second proves it with the validated session. */
    private suspend fun addThreePid(sid: String, secret: String, authType: String): Result<Unit> {
        // The same body object is sent in both rounds. The second round only adds auth to it.
        val body = JSONObject().put("sid", sid).put("client_secret", secret)
        val first = request("POST", "$C/account/3pid/add", body)
        // A success, or a failure that is not a MatrixApi error, is returned at once as Unit or as
        // that failure.
        val error = first.exceptionOrNull() as? ClientException.MatrixApi ?: return first.map { }
        // Only a 401 opens the user-interactive auth. Any other status from the homeserver ends
        // here as a failure.
        if (error.httpStatus != 401) return Result.failure(error)
        // Throws when the error details are missing or hold no session. Both callers run this
        // inside mapCatching or runCatching, so the throw becomes a failed Result.
        val session = ThreePidUiaSession(JSONObject(error.details.orEmpty()).getString("session"))
        val threePidCreds = JSONObject().put("sid", sid).put("client_secret", secret)
        body.put("auth", JSONObject().put("type", authType).put("threepid_creds", threePidCreds).put("session", session.session))
        return request("POST", "$C/account/3pid/add", body).map { }
    }

    /**
     * The user id is URL-encoded so that characters such as '@' and ':' stay inside one path
     * segment.
     */
    private fun profilePath() = "$C/user/${Uri.encode(matrixClient.sessionId.value)}/setka_profile"

    /**
     * The body is sent as UTF-8 bytes. A response such as "" or "  " becomes "{}", so callers that
     * optX fields get their defaults. A body that is not JSON fails the Result through
     * mapCatching.
     */
    private suspend fun request(method: String, path: String, body: JSONObject? = null): Result<JSONObject> =
        matrixClient.executeAuthenticatedRequest(method, path, body?.toString()?.encodeToByteArray())
            .mapCatching { bytes -> bytes.decodeToString().ifBlank { "{}" }.let(::JSONObject) }

    /**
     * A new random UUID for each token request that is not given a secret.
     */
    private fun newSecret() = UUID.randomUUID().toString()

    private companion object {
        // Prefix of the stable client-server API paths used here.
        const val C = "/_matrix/client/v3"
    }
}
