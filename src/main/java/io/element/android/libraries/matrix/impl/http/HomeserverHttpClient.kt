/*
 * Wraps HttpURLConnection for one homeserver base URL. request runs on the IO dispatcher and
 * exchanges raw bytes. requestJson adds JSON encoding on the way out and parsing on the way in.
 * Any non-2xx answer is turned by matrixError into ClientException.MatrixApi, and an IOException
 * becomes ClientException.Generic. Each call opens its own connection and disconnects it, so calls
 * share nothing but baseUrl.
 */
package io.element.android.libraries.matrix.impl.http

import io.element.android.libraries.matrix.api.exception.ClientException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Speaks HTTP to one homeserver: sends a request, returns the body of a 2xx answer, and turns
 * anything else into a [ClientException].
 */
class HomeserverHttpClient(val baseUrl: String) {
    /**
     * The bearer token is sent only when one is given, and the content type only when there is a
     * body.
     */
    suspend fun request(
        method: String,
        path: String,
        body: ByteArray? = null,
        accessToken: String? = null,
        contentType: String = "application/json",
        readTimeoutMs: Int = 60_000,
    ): Result<ByteArray> = withContext(Dispatchers.IO) {
        try {
            val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = 15_000
                connection.readTimeout = readTimeoutMs
                accessToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", contentType)
                    connection.outputStream.use { it.write(body) }
                }
                // Reading responseCode sends the request, so the body must be written before this
                // point.
                val status = connection.responseCode
                // A missing stream, such as an error answer with no body, reads as an empty array.
                val bytes = (if (status in 200..299) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
                if (status in 200..299) Result.success(bytes) else Result.failure(matrixError(status, bytes))
            } finally {
                // The connection is disconnected whether the request succeeded, failed or threw.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // Only IOException becomes a failure result; when the exception has no message, its
            // toString is used instead.
            Result.failure(ClientException.Generic(e.message ?: e.toString(), e.toString()))
        }
    }

    /**
     * An empty or blank body parses as {}. mapCatching turns malformed JSON, or JSON that is not
     * an object, into a failure.
     */
    suspend fun requestJson(method: String, path: String, body: JsonObject? = null, accessToken: String? = null, readTimeoutMs: Int = 60_000): Result<JsonObject> =
        request(method, path, body?.toString()?.encodeToByteArray(), accessToken, readTimeoutMs = readTimeoutMs)
            .mapCatching { Json.parseToJsonElement(it.decodeToString().ifBlank { "{}" }).jsonObject }

    /**
     * A 404 with {"errcode":"M_NOT_FOUND","error":"..."} yields code M_NOT_FOUND. A 502 with an
     * HTML body yields code "HTTP_502" and message "HTTP 502". The raw text always goes into
     * details.
     */
    private fun matrixError(status: Int, bytes: ByteArray): ClientException {
        val text = bytes.decodeToString()
        val json = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull()
        val code = json?.get("errcode")?.jsonPrimitive?.content ?: "HTTP_$status"
        val message = json?.get("error")?.jsonPrimitive?.content ?: "HTTP $status"
        return ClientException.MatrixApi(code = code, message = message, details = text, httpStatus = status)
    }
}
