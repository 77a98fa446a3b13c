/*
 * Subscribes to or unsubscribes from a channel and marks every post of that channel in the feed
 * and search lists. Unsubscribing calls the feed service directly without leaving the room.
 * Subscribing first joins the room when the user is not a member and then calls the service. The
 * lists change only after the service succeeds, and a failed service call is not logged.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import timber.log.Timber

internal class SetkaFeedSubscribeUpdate(
    private val presenter: SetkaFeedPresenter,
    private val event: SetkaFeedEvents,
    private val posts: MutableState<ImmutableList<SetkaFeedPost>>,
    private val searchResults: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    suspend fun execute() {
        val toggle = event as SetkaFeedEvents.ToggleSubscribe
        val targetRoomId = toggle.roomId
        // A false subscribed flag means unsubscribe, so this branch returns whether or not the
        // call succeeds.
        if (!toggle.subscribed) {
            if (presenter.feedService.unsubscribe(targetRoomId.value).isSuccess) {
                posts.value = posts.value.updateList(event)
                searchResults.value = searchResults.value.updateList(event)
            }
            return
        }
        // The feed subscription is attempted only once the user is a member. A failed join is
        // logged, and both lists stay unchanged.
        if (presenter.matrixClient.getJoinedRoom(targetRoomId) == null) {
            val joinResult = presenter.matrixClient.joinRoom(targetRoomId)
            if (joinResult.exceptionOrNull() != null) {
                Timber.w(joinResult.exceptionOrNull(), "Failed to join channel $targetRoomId")
                return
            }
        }
        val result = presenter.feedService.subscribe(targetRoomId.value)
        if (result.isSuccess) {
            posts.value = posts.value.updateList(event)
            searchResults.value = searchResults.value.updateList(event)
        }
    }

    private fun ImmutableList<SetkaFeedPost>.updateList(
        event: SetkaFeedEvents,
    ): ImmutableList<SetkaFeedPost> {
        val toggle = event as SetkaFeedEvents.ToggleSubscribe
        // Matching is by roomId, so one toggle updates all posts from that channel, not only the
        // one tapped.
        return map { post ->
            if (post.roomId == toggle.roomId) {
                // isMember can only be turned on here: unsubscribing a member keeps true, and
                // subscribing always sets true.
                post.copy(
                    subscribed = toggle.subscribed,
                    isMember = post.isMember || toggle.subscribed,
                )
            } else {
                post
            }
        }.toImmutableList()
    }
}
