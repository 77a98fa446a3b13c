/*
 * Records a view of a post with the feed service and stores the returned view count on the
 * matching post in the feed list only. Search results are left unchanged, and a failed call is
 * ignored without any log.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

internal class SetkaFeedViewUpdate(
    private val presenter: SetkaFeedPresenter,
    private val event: SetkaFeedEvents,
    private val posts: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    suspend fun execute() {
        val targetEvent = event as SetkaFeedEvents.RecordView
        val result = presenter.feedService.recordView(targetEvent.eventId.value)
        if (result.isSuccess) {
            val viewCount = result.getOrThrow()
            posts.value = posts.value.map { post ->
                if (post.eventId == targetEvent.eventId) {
                    // The count is taken from the service, so repeated views show the server's
                    // total rather than a local increment.
                    post.copy(viewCount = viewCount)
                } else {
                    post
                }
            }.toImmutableList()
        }
    }
}
