// Part of the stand-in homeserver (tests and the start command only): the Matrix homeserver that
// the app talks to cannot be had here, so this small in-memory server on the JDK's HTTP server
// serves the endpoints the app calls. This file: requests, answers and routing.
package io.element.android.stubs.homeserver

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.net.URLDecoder

class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val bodyBytes: ByteArray,
    val accessToken: String?,
    val params: List<String>,
    val contentType: String?,
) {
    val body: JsonObject by lazy {
        // A blank body reads as an empty object here, and JSON that parses but is not an object,
        // such as an array, is answered 400 M_NOT_JSON. The Matrix spec keeps M_NOT_JSON for
        // content that is not valid JSON, and gives M_BAD_JSON for valid JSON that is malformed.
        runCatching { Json.parseToJsonElement(bodyBytes.decodeToString().ifBlank { "{}" }).jsonObject }
            .getOrElse { throw MatrixError(400, "M_NOT_JSON", "Content not JSON") }
    }

    fun param(index: Int): String = params[index]
}

class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json") {
    companion object {
        fun json(json: JsonElement, status: Int = 200) = Response(status, json.toString().encodeToByteArray())
        fun empty() = json(JsonObject(emptyMap()))
    }
}

class MatrixError(val status: Int, val errcode: String, message: String) : Exception(message)

fun forbidden(message: String = "Forbidden"): Nothing = throw MatrixError(403, "M_FORBIDDEN", message)
fun notFound(message: String = "Not found"): Nothing = throw MatrixError(404, "M_NOT_FOUND", message)
fun badRequest(message: String, errcode: String = "M_BAD_JSON"): Nothing = throw MatrixError(400, errcode, message)
fun requireSelf(userId: String, user: User) {
    if (userId != user.userId) forbidden("Cannot act for another user")
}

/** One endpoint: a method and a path pattern whose groups become [Request.params]. */
class Route(val method: String, val pattern: Regex, val authenticated: Boolean, val handler: (Request, User?) -> Response)

class Router {
    val routes = mutableListOf<Route>()

    fun route(method: String, path: String, authenticated: Boolean = true, handler: (Request, User?) -> Response) {
        val regex = Regex("^" + path.replace(Regex("\\{[a-zA-Z]+\\}"), "([^/]+)") + "$")
        routes += Route(method, regex, authenticated, handler)
    }
}

internal fun String.urlDecode(): String = URLDecoder.decode(this, "UTF-8")

internal fun HttpExchange.toRequest(): Request {
    val rawQuery = requestURI.rawQuery.orEmpty()
    val query = rawQuery.split('&').filter { it.isNotBlank() }.associate {
        it.substringBefore('=').urlDecode() to it.substringAfter('=', "").urlDecode()
    }
    val token = requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() ?: query["access_token"]
    return Request(
        method = requestMethod,
        path = requestURI.rawPath,
        query = query,
        bodyBytes = requestBody.readBytes(),
        accessToken = token,
        params = emptyList(),
        contentType = requestHeaders.getFirst("Content-Type"),
    )
}

internal fun errorResponse(error: MatrixError) = Response.json(
    buildJsonObject {
        put("errcode", error.errcode)
        put("error", error.message)
    },
    error.status,
)
