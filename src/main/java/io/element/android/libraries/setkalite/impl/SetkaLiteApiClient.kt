/*
 * Wraps a set of authenticated GET endpoints under the setka_lite path and turns their responses
 * into JSON, bytes or a duration. Each method runs on the IO dispatcher and calls
 * httpScheduler.beforeRequest first, passing an expected byte count where it has one. It then
 * sends the request through matrixClient. A failed result becomes null, and a successful body is
 * decoded as UTF-8.
 */
package io.element.android.libraries.setkalite.impl

import android.util.Base64
import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.MatrixClient
import java.net.URLEncoder
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

@Inject
class SetkaLiteApiClient(
    private val matrixClient: MatrixClient,
    private val httpScheduler: SetkaLiteHttpScheduler,
) {
    suspend fun getConfig(): JSONObject? = withContext(Dispatchers.IO) {
        httpScheduler.beforeRequest()
        val bytes = matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/config",
        ).getOrNull() ?: return@withContext null
        // A body that is not a JSON object makes the constructor throw JSONException, which is not
        // caught, so null means only that the request failed.
        JSONObject(bytes.decodeToString())
    }

    suspend fun ping(): Long? = withContext(Dispatchers.IO) {
        httpScheduler.beforeRequest()
        // The clock starts after beforeRequest returns, so any wait in the scheduler is not
        // counted in the returned milliseconds.
        val sentAt = System.currentTimeMillis()
        matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/ping",
        ).getOrNull() ?: return@withContext null
        System.currentTimeMillis() - sentAt
    }

    suspend fun downloadProbe(expectedBytes: Int): ByteArray? = withContext(Dispatchers.IO) {
        httpScheduler.beforeRequest(expectedBytes)
        val bytes = matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/probe?size=$expectedBytes",
        ).getOrNull() ?: return@withContext null
        val json = JSONObject(bytes.decodeToString())
        val base64 = json.optString("data", "")
        // A missing or blank "data" field gives null rather than an empty array.
        if (base64.isBlank()) return@withContext null
        Base64.decode(base64, Base64.DEFAULT)
    }

    suspend fun getRooms(limit: Int, since: String?): JSONObject? = withContext(Dispatchers.IO) {
        httpScheduler.beforeRequest()
        // A null since adds nothing, so the query is only limit, for example "?limit=10".
        val sincePart = since?.let { "&since=${URLEncoder.encode(it, Charsets.UTF_8.name())}" }.orEmpty()
        val bytes = matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/rooms?limit=$limit$sincePart",
        ).getOrNull() ?: return@withContext null
        JSONObject(bytes.decodeToString())
    }

    /**
     * Following the estimate below, a limit of 20 tells the scheduler to expect 10240 bytes.
     */
    suspend fun getRoomEvents(roomId: String, limit: Int, before: String?): JSONObject? = withContext(Dispatchers.IO) {
        // Expected response size, estimated at 512 bytes per event.
        httpScheduler.beforeRequest(limit * 512)
        // The room ID is form-encoded because it goes into a path segment.
        val encodedRoomId = URLEncoder.encode(roomId, Charsets.UTF_8.name())
        val beforePart = before?.let { "&before=${URLEncoder.encode(it, Charsets.UTF_8.name())}" }.orEmpty()
        val bytes = matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/rooms/$encodedRoomId/events?limit=$limit$beforePart",
        ).getOrNull() ?: return@withContext null
        JSONObject(bytes.decodeToString())
    }

    suspend fun getToDeviceEvents(since: String?): JSONObject? = withContext(Dispatchers.IO) {
        httpScheduler.beforeRequest()
        // The limit is fixed at 50 here, unlike the other paged calls, which take it as a
        // parameter.
        val sincePart = since?.let { "&since=" + URLEncoder.encode(it, Charsets.UTF_8.name()) }.orEmpty()
        val bytes = matrixClient.executeAuthenticatedRequest(
            method = "GET",
            path = "/_matrix/client/v3/setka_lite/crypto/to_device?limit=50$sincePart",
        ).getOrNull() ?: return@withContext null
        JSONObject(bytes.decodeToString())
    }
}
