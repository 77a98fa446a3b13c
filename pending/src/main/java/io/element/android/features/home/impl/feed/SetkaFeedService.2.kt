package io.element.android.features.home.impl.feed

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

private val KNOWN_FEED_MSGTYPES = setOf(
    "m.text",
    "m.image",
    "m.video",
    "m.audio",
    "m.file",
    "m.notice",
    "m.emote",
)

private val FEED_MEDIA_MSGTYPES = setOf(
    "m.image",
    "m.video",
    "m.audio",
    "m.file",
)

/**
 * Form-style encoding, so a space becomes "+" rather than "%20".
 */
internal fun encodeQuery(value: String): String =
    URLEncoder.encode(value, Charsets.UTF_8.name())

// Normalizes msgtype/body/media fields, recovering from payloads where the fields are shifted or mixed up.
private fun JSONObject.parseFeedPostFields(): Triple<String, String, String?> {
    var msgtype = optString("msgtype").trim()
    var body = optString("body").trim()
    var mediaMxc = optString("media_mxc").trim().takeIf { it.isNotBlank() }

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
            msgtype.isNotBlank() -> {
                body = msgtype
                msgtype = "m.text"
            }
        }
    }

    // A body that is itself an mxc URI becomes the media and clears the body. Only a text or blank
    // type is switched to m.image, so m.video is kept.
    if (mediaMxc == null && body.startsWith("mxc://")) {
        mediaMxc = body
        body = ""
        if (msgtype == "m.text" || msgtype.isBlank()) msgtype = "m.image"
    }

    if (msgtype.isBlank()) msgtype = "m.text"
    return Triple(msgtype, body, mediaMxc)
}

/**
 * A post with a blank body is shown only if it has media and a media msgtype. An m.text post
 * holding media is hidden.
 */
fun SetkaFeedPost.isVisibleInFeed(): Boolean {
    if (body.isNotBlank()) return true
    return mediaMxc != null && msgtype in FEED_MEDIA_MSGTYPES
}

internal fun JSONObject.toFeedPage(): SetkaFeedPage {
    val postsArray = optJSONArray("posts") ?: JSONArray()
    val posts = buildList {
        for (index in 0 until postsArray.length()) {
            // Entries that are not objects, or that lack event_id or room_id, are dropped.
            val item = postsArray.optJSONObject(index) ?: continue
            val eventId = item.optString("event_id").trim()
            val roomId = item.optString("room_id").trim()
            if (eventId.isEmpty() || roomId.isEmpty()) continue
            val (msgtype, body, mediaMxc) = item.parseFeedPostFields()
            add(
                SetkaFeedPost(
                    eventId = EventId(eventId),
                    roomId = RoomId(roomId),
                    sender = item.optString("sender"),
                    timestamp = item.optLong("created_at"),
                    msgtype = msgtype,
                    body = body,
                    mediaMxc = mediaMxc,
                    commentCount = item.optInt("comment_count"),
                    viewCount = item.optInt("view_count"),
                    likeCount = item.optInt("like_count"),
                    liked = item.optBoolean("liked"),
                    subscribed = item.optBoolean("subscribed"),
                    roomName = item.optString("room_name").trim().takeIf { it.isNotBlank() },
                    roomAvatarUrl = item.optString("room_avatar_url").trim().takeIf { it.isNotBlank() },
                    categoryLabel = item.optString("category_label").trim().takeIf { it.isNotBlank() },
                )
            )
        }
    }
    // Hidden posts are filtered after parsing, so a page can be empty while nextBatch still points
    // further.
    return SetkaFeedPage(
        posts = posts.filter { it.isVisibleInFeed() },
        nextBatch = optString("next_batch").trim().takeIf { it.isNotBlank() },
    )
}
