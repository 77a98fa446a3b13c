/*
 * Toggles a like on a feed post and mirrors it as a heart reaction in the post's Matrix room. The
 * post is looked up first, the feed service toggles the like, and its returned count and liked
 * flag are written into both the feed list and the search results. After a successful toggle, the
 * user joins the room if needed and then toggles the reaction on its live timeline. A failed
 * service call or failed join stops the flow, while a failed reaction is only logged and leaves
 * the already updated lists as they are.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.timeline.item.event.EventOrTransactionId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import timber.log.Timber

internal class SetkaFeedLikeUpdate(
    private val presenter: SetkaFeedPresenter,
    private val event: SetkaFeedEvents,
    private val posts: MutableState<ImmutableList<SetkaFeedPost>>,
    private val searchResults: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    suspend fun execute() {
        // The cast throws if execute is given any event other than ToggleLike.
        val targetEvent = event as SetkaFeedEvents.ToggleLike
        // The post is needed only for its roomId; if neither list holds it, nothing is called at
        // all.
        val post = posts.value.firstOrNull { it.eventId == targetEvent.eventId }
            ?: searchResults.value.firstOrNull { it.eventId == targetEvent.eventId }
            ?: return
        val result = presenter.feedService.toggleLike(targetEvent.eventId.value)
        if (result.isSuccess) {
            val likeResult = result.getOrThrow()
            // Both lists are updated because the same post can appear in each, and the values come
            // from the service rather than a local flip.
            posts.value = posts.value.updateLikeList(event, likeResult)
            searchResults.value = searchResults.value.updateLikeList(event, likeResult)
        } else {
            Timber.w(result.exceptionOrNull(), "Failed to toggle feed like for ${targetEvent.eventId}")
            return
        }
        // The reaction is mirrored in Matrix, which requires membership of the channel.
        if (presenter.matrixClient.getJoinedRoom(post.roomId) == null) {
            val joinResult = presenter.matrixClient.joinRoom(post.roomId)
            if (joinResult.exceptionOrNull() != null) {
                Timber.w(joinResult.exceptionOrNull(), "Failed to join channel ${post.roomId} for reaction")
                return
            }
        }
        // The room is fetched again after a possible join; if it is still null, the reaction is
        // skipped without a log.
        val matrixRoom = presenter.matrixClient.getJoinedRoom(post.roomId)
        val liveTimeline = matrixRoom?.liveTimeline
        if (liveTimeline != null) {
            liveTimeline.toggleReaction("❤️", EventOrTransactionId.Event(targetEvent.eventId))
                .onFailure { throwable ->
                    Timber.w(throwable, "Failed to toggle Matrix reaction for ${targetEvent.eventId}")
                }
        }
    }

    private fun ImmutableList<SetkaFeedPost>.updateLikeList(
        event: SetkaFeedEvents,
        result: SetkaFeedLikeResult,
    ): ImmutableList<SetkaFeedPost> {
        val targetEvent = (event as SetkaFeedEvents.ToggleLike).eventId
        return map { post ->
            if (post.eventId == targetEvent) {
                // Only the post with the matching eventId is replaced, and every other post is
                // kept as the same object.
                post.copy(likeCount = result.likeCount, liked = result.liked)
            } else {
                post
            }
        }.toImmutableList()
    }
}
