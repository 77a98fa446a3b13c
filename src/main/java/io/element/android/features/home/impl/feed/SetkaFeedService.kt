/*
 * Calls the server's feed endpoints through the Matrix client's authenticated request and turns
 * the JSON replies into feed pages, categories, like results and view counts. loadFeed and
 * searchPosts build an encoded query string, send a GET and pass the reply to toFeedPage.
 * toFeedPage drops entries without ids, repairs each post's fields with parseFeedPostFields and
 * then keeps only posts that isVisibleInFeed accepts. Request failures pass through unchanged,
 * while mapCatching turns JSON parse errors into failed Results. The service keeps no state
 * besides the client.
 */
package io.element.android.features.home.impl.feed

import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import java.net.URLEncoder
import kotlin.text.Charsets
import io.element.android.libraries.matrix.api.setka.SetkaFeedCategory
import org.json.JSONArray
import org.json.JSONObject

@Inject
class SetkaFeedService(
    private val matrixClient: MatrixClient,
) {
    /**
     * Blank or whitespace-only since and query values are left out of the URL. Kept values are
     * trimmed and form-encoded, so a query of " a b " is sent as "q=a+b". limit is sent as given.
     */
    suspend fun loadFeed(
        mode: SetkaFeedMode,
        since: String? = null,
        query: String? = null,
        limit: Int = 20,
    ): Result<SetkaFeedPage> {
        val params = buildList {
            add("mode=${mode.apiValue}")
            add("limit=$limit")
            since?.trim()?.takeIf { it.isNotBlank() }?.let { add("since=${encodeQuery(it)}") }
            query?.trim()?.takeIf { it.isNotBlank() }?.let { add("q=${encodeQuery(it)}") }
        }
        return matrixClient
            .executeAuthenticatedRequest(
                method = "GET",
                path = "/_matrix/client/v3/setka/feed?${params.joinToString("&")}",
            )
            .mapCatching { JSONObject(it.decodeToString()).toFeedPage() }
    }

    /**
     * Unlike loadFeed, the trimmed query is always sent, so a blank query produces "q=".
     */
    suspend fun searchPosts(
        query: String,
        since: String? = null,
        limit: Int = 20,
    ): Result<SetkaFeedPage> {
        val params = buildList {
            add("q=${encodeQuery(query.trim())}")
            add("limit=$limit")
            since?.trim()?.takeIf { it.isNotBlank() }?.let { add("since=${encodeQuery(it)}") }
        }
        return matrixClient
            .executeAuthenticatedRequest(
                method = "GET",
                path = "/_matrix/client/v3/setka/feed/search?${params.joinToString("&")}",
            )
            .mapCatching { JSONObject(it.decodeToString()).toFeedPage() }
    }

    suspend fun loadCategories(): Result<List<SetkaFeedCategory>> {
        return matrixClient
            .executeAuthenticatedRequest(method = "GET", path = "/_matrix/client/v3/setka/feed/categories")
            .mapCatching { bytes ->
                val categories = JSONObject(bytes.decodeToString()).optJSONArray("categories") ?: JSONArray()
                buildList {
                    for (i in 0 until categories.length()) {
                        // Non-object entries are skipped, so the result can be shorter than the
                        // array.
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
        // The room id is encoded as a single path segment, so "!abc:server" becomes
        // "%21abc%3Aserver".
        val roomIdPart = URLEncoder.encode(roomId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/channels/$roomIdPart/subscribe",
                body = ByteArray(0),
            )
            .map { true }
    }

    /**
     * Returns false on success, meaning the channel is now unsubscribed. Paired with subscribe,
     * the value can be stored directly as the new subscription state.
     */
    suspend fun unsubscribe(roomId: String): Result<Boolean> {
        val roomIdPart = URLEncoder.encode(roomId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "DELETE",
                path = "/_matrix/client/v3/setka/channels/$roomIdPart/subscribe",
            )
            .map { false }
    }

    /**
     * The server decides the new state. A reply missing liked or like_count yields false or 0
     * rather than a failure.
     */
    suspend fun toggleLike(eventId: String): Result<SetkaFeedLikeResult> {
        val eventIdPart = URLEncoder.encode(eventId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/feed/posts/$eventIdPart/like",
                body = ByteArray(0),
            )
            .mapCatching { bytes ->
                val root = JSONObject(bytes.decodeToString())
                SetkaFeedLikeResult(
                    liked = root.optBoolean("liked"),
                    likeCount = root.optInt("like_count"),
                )
            }
    }

    suspend fun recordView(eventId: String): Result<Int> {
        val eventIdPart = URLEncoder.encode(eventId, Charsets.UTF_8.name())
        return matrixClient
            .executeAuthenticatedRequest(
                method = "POST",
                path = "/_matrix/client/v3/setka/feed/posts/$eventIdPart/view",
                body = ByteArray(0),
            )
            .mapCatching { bytes ->
                JSONObject(bytes.decodeToString()).optInt("view_count")
            }
    }
}

/**
 * Msgtypes that are accepted as they are; any other non-blank value is treated as a misplaced
 * field by parseFeedPostFields.
 */
private val KNOWN_FEED_MSGTYPES = setOf(
    "m.text",
    "m.image",
    "m.video",
    "m.audio",
    "m.file",
    "m.notice",
    "m.emote",
)

/**
 * Only these types may appear in the feed with media and no body text.
 */
private val FEED_MEDIA_MSGTYPES = setOf(
    "m.image",
    "m.video",
    "m.audio",
    "m.file",
)

/**
 * Form encoding turns spaces into "+", not "%20".
 */
internal fun encodeQuery(value: String): String =
    URLEncoder.encode(value, Charsets.UTF_8.name())

// Normalizes msgtype/body/media fields, recovering from payloads where the fields are shifted or mixed up.
private fun JSONObject.parseFeedPostFields(): Triple<String, String, String?> {
    var msgtype = optString("msgtype").trim()
    var body = optString("body").trim()
    var mediaMxc = optString("media_mxc").trim().takeIf { it.isNotBlank() }

    // Known msgtypes skip all three repairs. An unknown but blank msgtype matches none of the
    // branches.
    if (msgtype !in KNOWN_FEED_MSGTYPES) {
        when {
            msgtype.startsWith("mxc://") -> {
                mediaMxc = msgtype
                msgtype = "m.image"
            }
            body.startsWith("mxc://") && msgtype.isNotBlank() -> {
                mediaMxc = body
                body = msgtype
                msgtype = "m.text"
            }
            // The original body is discarded here and the stray msgtype text takes its place.
            msgtype.isNotBlank() -> {
                body = msgtype
                msgtype = "m.text"
            }
        }
    }

    if (mediaMxc == null && body.startsWith("mxc://")) {
        mediaMxc = body
        body = ""
        if (msgtype == "m.text" || msgtype.isBlank()) msgtype = "m.image"
    }

    // Every post leaves with a non-blank msgtype.
    if (msgtype.isBlank()) msgtype = "m.text"
    return Triple(msgtype, body, mediaMxc)
}

fun SetkaFeedPost.isVisibleInFeed(): Boolean {
    // For example, an m.notice with media but no body is hidden, while an m.image with the same
    // fields is shown.
    if (body.isNotBlank()) return true
    return mediaMxc != null && msgtype in FEED_MEDIA_MSGTYPES
}

internal fun JSONObject.toFeedPage(): SetkaFeedPage {
    val postsArray = optJSONArray("posts") ?: JSONArray()
    val posts = buildList {
        for (index in 0 until postsArray.length()) {
            val item = postsArray.optJSONObject(index) ?: continue
            val eventId = item.optString("event_id").trim()
            val roomId = item.optString("room_id").trim()
            // Entries missing either id are dropped before parsing.
            if (eventId.isEmpty() || roomId.isEmpty()) continue
            val (msgtype, body, mediaMxc) = item.parseFeedPostFields()
            add(
                SetkaFeedPost(
                    eventId = EventId(eventId),
                    roomId = RoomId(roomId),
                    sender = item.optString("sender"),
                    createdAt = item.optLong("created_at"),
                    msgtype = msgtype,
                    body = body,
                    mediaMxc = mediaMxc,
                    commentCount = item.optInt("comment_count"),
                    viewCount = item.optInt("view_count"),
                    likeCount = item.optInt("like_count"),
                    liked = item.optBoolean("liked"),
                    subscribed = item.optBoolean("subscribed"),
                    channelName = item.optString("room_name").trim().takeIf { it.isNotBlank() },
                    channelAvatar = item.optString("room_avatar_url").trim().takeIf { it.isNotBlank() },
                    categoryLabel = item.optString("category_label").trim().takeIf { it.isNotBlank() },
                )
            )
        }
    }
    return SetkaFeedPage(
        posts = posts.filter { it.isVisibleInFeed() },
        nextBatch = takeUnless { it.isNull("next_batch") }?.optString("next_batch")?.trim()?.takeIf { it.isNotBlank() },
    )
}
