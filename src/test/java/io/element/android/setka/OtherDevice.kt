/*
 * Gives tests a second signed-in device of a user without going through the app's screens. At
 * construction it logs in over the password login endpoint, blocking, and builds an
 * HttpMatrixClient from the returned user id, device id and access token. The login verification
 * service is built on that client at once. The server recovery service is built only when first
 * read, since building it starts work against the server.
 */
package io.element.android.setka

import io.element.android.libraries.matrix.impl.HttpMatrixClient
import io.element.android.libraries.matrix.impl.http.HomeserverHttpClient
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaLoginVerificationService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPendingRecoveryKeyStore
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaServerRecoveryService
import io.element.android.stubs.homeserver.StandInHomeserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** Another device of a user, signed in outside the app under test and driven through the API. */
class OtherDevice(homeserver: StandInHomeserver, user: String, password: String) {
    val client: HttpMatrixClient = runBlocking {
        // Password login with an m.id.user identifier; getOrThrow makes a refused login fail the
        // constructor.
        val json = HomeserverHttpClient(homeserver.url).requestJson(
            "POST",
            "/_matrix/client/v3/login",
            buildJsonObject {
                put("type", "m.login.password")
                putJsonObject("identifier") { put("type", "m.id.user"); put("user", user) }
                put("password", password)
            },
        ).getOrThrow()
        // getValue throws if the response lacks user_id, device_id or access_token.
        HttpMatrixClient(
            sessionId = io.element.android.libraries.matrix.api.core.SessionId(json.getValue("user_id").jsonPrimitive.content),
            deviceId = json.getValue("device_id").jsonPrimitive.content,
            homeserverUrl = homeserver.url,
            accessToken = json.getValue("access_token").jsonPrimitive.content,
        )
    }
    val loginVerificationService = DefaultSetkaLoginVerificationService(client)

    /** Created on first use: at its start it puts a recovery key on the server, as the app's does. */
    val serverRecoveryService by lazy {
        DefaultSetkaServerRecoveryService(
            client,
            client.encryptionService,
            loginVerificationService,
            DefaultSetkaPendingRecoveryKeyStore(),
            CoroutineScope(Dispatchers.IO),
        )
    }
}
