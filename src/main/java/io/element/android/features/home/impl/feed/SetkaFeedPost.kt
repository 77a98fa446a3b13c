package io.element.android.features.home.impl.feed

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Single post in the Setka feed.
 *
 * - [eventId] is the Matrix event id of the post.
 * - [mediaMxc] is the `mxc://...` media URI, null when the post has no media.
 * - [channelName] / [channelAvatar] / [categoryLabel] describe the source room
 *   and may be null.
 * - [createdAt] is the post timestamp.
 */
data class SetkaFeedPost(
    val eventId: EventId,
    val roomId: RoomId,
    val sender: String,
    val createdAt: Long,
    val msgtype: String,
    val body: String,
    val mediaMxc: String?,
    val commentCount: Int,
    val viewCount: Int,
    val likeCount: Int,
    val liked: Boolean,
    val subscribed: Boolean,
    /** Whether the user is a member of the source room. */
    val isMember: Boolean = false,
    val channelName: String?,
    val channelAvatar: String?,
    val categoryLabel: String?,
)
