package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import timber.log.Timber

/**
 * Handles one ToggleSubscribe event. The event must be that subtype, or execute throws
 * ClassCastException.
 */
internal class SetkaFeedSubscribeUpdate(
    private val presenter: SetkaFeedPresenter,
    private val event: SetkaFeedEvents,
    private val posts: MutableState<ImmutableList<SetkaFeedPost>>,
    private val searchResults: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    suspend fun execute() {
        val targetRoomId = (event as SetkaFeedEvents.ToggleSubscribe).roomId
        val room = presenter.matrixClient.getJoinedRoom(targetRoomId)
        // Already a member of the channel: nothing to do here.
        if (room != null) {
            return
        }
        // The feed subscription is attempted only after a successful join. A failed join is
        // logged, and both lists stay unchanged.
        val joinResult = presenter.matrixClient.joinRoom(targetRoomId)
        if (joinResult.exceptionOrNull() != null) {
            Timber.w(joinResult.exceptionOrNull(), "Failed to join channel $targetRoomId")
            return
        }
        val result = presenter.feedService.subscribe(targetRoomId.value)
        if (result.isSuccess) {
            // Both lists are updated, so every post of the channel shows as subscribed and joined
            // in the feed and in search.
            posts.value = posts.value.updateList(event)
            searchResults.value = searchResults.value.updateList(event)
        }
    }

    private fun ImmutableList<SetkaFeedPost>.updateList(
        event: SetkaFeedEvents,
    ): ImmutableList<SetkaFeedPost> {
        val targetRoomId = (event as SetkaFeedEvents.ToggleSubscribe).roomId
        return map { post ->
            if (post.roomId == targetRoomId) {
                post.copy(
                    subscribed = true,
                    isMember = true,
                )
            } else {
                post
            }
        }.toImmutableList()
    }
}
