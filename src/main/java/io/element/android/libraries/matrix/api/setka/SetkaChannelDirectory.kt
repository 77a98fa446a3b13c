/*
 * Adds a room to, or removes it from, a server-side channel index through authenticated calls to a
 * custom client API path. Both calls build the same URL-encoded room path and differ only by POST
 * or DELETE. publishSetkaChannelWhenReady first waits for local room info to show a channel topic,
 * then calls publishSetkaChannel with growing delays between attempts.
 */
package io.element.android.libraries.matrix.api.setka

import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import java.net.URLEncoder
import kotlin.jvm.optionals.getOrNull
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withTimeoutOrNull

private const val CHANNEL_TOPIC_PREFIX = "setka:channel"

internal fun isSetkaChannelTopic(topic: String?): Boolean {
    // Null or blank topics become empty and fail the check, and case is ignored, so "
    // SETKA:Channel x" matches.
    val normalized = topic?.trim().orEmpty()
    return normalized.startsWith(CHANNEL_TOPIC_PREFIX, ignoreCase = true)
}

/**
 * Publish a Setka channel into the `setka/channels` index.
 */
suspend fun MatrixClient.publishSetkaChannel(
    roomId: RoomId,
    categoryId: String? = null,
): Result<Unit> {
    // Encoding stops room ID characters such as "!" and ":" from breaking the path segment.
    val encodedRoomId = URLEncoder.encode(roomId.value, Charsets.UTF_8.name())
    // A null or blank category sends no body.
    val body = categoryId?.trim()?.takeIf { it.isNotBlank() }?.let {
        // Escape the value so it stays a single JSON string
        val escaped = it.replace("\\", "\\\\").replace("\"", "\\\"")
        "{\"category_id\":\"$escaped\"}".encodeToByteArray()
    }
    return executeAuthenticatedRequest(
        method = "POST",
        path = "/_matrix/client/v3/setka/channels/$encodedRoomId/publish",
        body = body,
    ).map { }
}

/**
 * Remove a channel from the `setka/channels` index.
 */
suspend fun MatrixClient.unpublishSetkaChannel(roomId: RoomId): Result<Unit> {
    val encodedRoomId = URLEncoder.encode(roomId.value, Charsets.UTF_8.name())
    return executeAuthenticatedRequest(
        method = "DELETE",
        path = "/_matrix/client/v3/setka/channels/$encodedRoomId/publish",
    ).map { }
}

/**
 * Wait (up to 10 seconds) until the local room info flow reports the channel topic, then publish with short retries.
 */
suspend fun MatrixClient.publishSetkaChannelWhenReady(
    roomId: RoomId,
    categoryId: String? = null,
): Result<Unit> {
    // The timeout result is discarded, so publishing goes ahead after 10 seconds even without the
    // topic.
    withTimeoutOrNull(10.seconds) {
        getRoomInfoFlow(roomId).mapNotNull { it.getOrNull() }.first { roomInfo ->
            isSetkaChannelTopic(roomInfo.topic)
        }
    }

    var lastError: Throwable? = null
    repeat(5) { attempt ->
        if (attempt > 0) {
            // Waits 400, 800, 1200 and 1600 ms before attempts two to five, about 4 seconds in
            // all.
            delay(attempt * 400L)
        }
        val publish = publishSetkaChannel(roomId, categoryId)
        if (publish.isSuccess) return Result.success(Unit)
        // Keeps the newest failure; the fallback exception is used only when no attempt supplied
        // one.
        lastError = publish.exceptionOrNull() ?: lastError
    }
    return Result.failure(lastError ?: IllegalStateException("Failed to publish Setka channel"))
}
