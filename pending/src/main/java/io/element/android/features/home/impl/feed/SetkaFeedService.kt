package io.element.android.features.home.impl.feed

import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.MatrixClient
import java.net.URLEncoder
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

@Inject
class SetkaFeedService(
    private val matrixClient: MatrixClient,
) {
    suspend fun loadFeed(
        mode: SetkaFeedMode,
        since: String? = null,
        query: String? = null,
        limit: Int = 20,
    ): Result<SetkaFeedPage> {
        val params = buildList {
            add("mode=${mode.apiValue}")
            add("limit=$limit")
            // Blank or whitespace-only values are left out rather than sent as empty parameters.
            since?.trim()?.takeIf { it.isNotBlank() }?.let { add("since=${encodeQuery(it)}") }
            query?.trim()?.takeIf { it.isNotBlank() }?.let { add("q=${encodeQuery(it)}") }
        }
        // Result.map does not catch, so a body that is not a JSON object throws JSONException from
        // this call instead of returning a failure.
        return matrixClient
            .executeAuthenticatedRequest(
                method = "GET",
                path = "/_matrix/client/v3/setka/feed?${params.joinToString("&")}",
            )
            .map { JSONObject(it.decodeToString()).toFeedPage() }
    }

    suspend fun searchPosts(
        query: String,
        since: String? = null,
        limit: Int = 20,
    ): Result<SetkaFeedPage> {
        val params = buildList {
            // Unlike loadFeed, "q" is always sent, even when it is blank after trimming.
            add("q=${encodeQuery(query.trim())}")
            add("limit=$limit")
            since?.trim()?.takeIf { it.isNotBlank() }?.let { add("since=${encodeQuery(it)}") }
        }
        return matrixClient
            .executeAuthenticatedRequest(
                method = "GET",
                path = "/_matrix/client/v3/setka/feed/search?${params.joinToString("&")}",
            )
            .map { JSONObject(it.decodeToString()).toFeedPage() }
    }

    suspend fun loadCategories(): Result<List<SetkaFeedCategory>> {
        // A missing "categories" array yields an empty list; non-object entries are skipped, and a
        // blank label falls back to the id.
        return matrixClient
            .executeAuthenticatedRequest(method = "GET", path = "/_matrix/client/v3/setka/feed/categories")
            .map { bytes ->
                val categories = JSONObject(bytes.decodeToString()).optJSONArray("categories") ?: JSONArray()
                buildList {
                    for (i in 0 until categories.length()) {
                        val json = categories.optJSONObject(i) ?: continue
                        val id = json.optString("id").trim()
                        // Categories without an id are skipped
                        if (id.isEmpty()) continue
                        add(
                            SetkaFeedCategory(
                                id = id,
                                label = json.optString("label").trim().ifBlank { id },
                            )
                        )
                    }
                }
            }
    }

    suspend fun subscribe(roomId: String): Result<Boolean> {
        // URLEncoder form-encodes the id, so '!', ':' and '/' are percent-escaped and the room id
        // stays a single path segment.
        val roomIdPart = URLEncoder.encode(roomId, Charsets.UTF_8.name())
        // The Boolean is the new subscription state, fixed by this method rather than read from
        // the response; unsubscribe likewise always yields false.
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/channels/$roomIdPart/subscribe",
                body = ByteArray(0),
            )
            .map { true }
    }

    suspend fun unsubscribe(roomId: String): Result<Boolean> {
        val roomIdPart = URLEncoder.encode(roomId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "DELETE",
                path = "/_matrix/client/v3/setka/channels/$roomIdPart/subscribe",
            )
            .map { false }
    }

    suspend fun toggleLike(eventId: String): Result<SetkaFeedLikeResult> {
        val eventIdPart = URLEncoder.encode(eventId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/feed/posts/$eventIdPart/like",
                body = ByteArray(0),
            )
            .map { bytes ->
                val root = JSONObject(bytes.decodeToString())
                // Missing fields default to false and 0.
                SetkaFeedLikeResult(
                    liked = root.optBoolean("liked"),
                    likeCount = root.optInt("like_count"),
                )
            }
    }

    suspend fun recordView(eventId: String): Result<Int> {
        val eventIdPart = URLEncoder.encode(eventId, Charsets.UTF_8.name())
        // A missing "view_count" yields 0.
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/feed/posts/$eventIdPart/view",
                body = ByteArray(0),
            )
            .map { bytes ->
                JSONObject(bytes.decodeToString()).optInt("view_count")
            }
    }
}
