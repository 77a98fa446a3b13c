package io.element.android.features.home.impl.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.ui.strings.CommonStrings

// Draws the feed for the current tab: a spinner while loading, an error with a retry button,
// an empty-state message, or the list of posts.
@Composable
private fun SetkaFeedPostsPage(
    tab: SetkaFeedTab,
    posts: List<SetkaFeedPost>,
    isLoading: Boolean,
    loadError: String?,
    nextBatch: String?,
    eventSink: (SetkaFeedEvents) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
    onOpenChannel: (RoomId) -> Unit,
) {
    // Branch order matters: the full-page spinner and the error only replace the list while it has
    // no posts. Once posts exist, a later load or error keeps the list on screen. Loading wins
    // over an error.
    when {
        isLoading && posts.isEmpty() -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
        loadError != null && posts.isEmpty() -> Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.screen_home_feed_load_error, loadError),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            // Remembering on eventSink keeps the click lambda stable across recompositions.
            TextButton(
                text = stringResource(CommonStrings.action_retry),
                onClick = remember(eventSink) { { eventSink(SetkaFeedEvents.Retry) } },
                modifier = Modifier.padding(top = 12.dp),
            )
        }
        // Reached only when not loading and no error is set, so the list is truly empty.
        posts.isEmpty() -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(
                    when (tab) {
                        // Subscriptions has its own empty message. Every other tab shares the
                        // generic one.
                        SetkaFeedTab.Subscriptions -> R.string.screen_home_feed_subscriptions_empty
                        else -> R.string.screen_home_feed_empty
                    },
                ),
                modifier = Modifier.padding(horizontal = 32.dp),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
        else -> {
            // The state is remembered only inside this branch. Switching to the spinner, error or
            // empty view discards it, so the list reopens at the top.
            val listState = rememberLazyListState()
            // The content lambda is remembered on every value it captures. A new captured value
            // must be added to the keys, or the list keeps calling stale callbacks.
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 8.dp, bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = remember<LazyListScope.() -> Unit>(
                    posts,
                    eventSink,
                    onOpenChannel,
                    onOpenPostComments,
                    onSharePost,
                    nextBatch,
                ) {
                    {
                        // LazyColumn requires unique keys, so two posts with the same event id
                        // would throw. Stable keys keep scroll position and per-card state when
                        // posts are inserted or reordered.
                        items(
                            items = posts,
                            key = { post -> post.postEventId.value },
                        ) { post ->
                            SetkaFeedPostCard(
                                post = post,
                                onOpenComments = {
                                    onOpenPostComments(post.roomId, post.postEventId)
                                },
                                onShare = {
                                    onSharePost(post.roomId, post.postEventId)
                                },
                                onOpenChannel = { onOpenChannel(post.roomId) },
                                onToggleLike = { isLiked ->
                                    eventSink(
                                        SetkaFeedEvents.TogglePostLike(
                                            roomId = post.roomId,
                                            postEventId = post.postEventId,
                                            isLiked = isLiked,
                                        ),
                                    )
                                },
                                onToggleDislike = { isDisliked ->
                                    eventSink(
                                        SetkaFeedEvents.TogglePostDislike(
                                            roomId = post.roomId,
                                            postEventId = post.postEventId,
                                            isDisliked = isDisliked,
                                        ),
                                    )
                                },
                            )
                        }
                        if (nextBatch != null) {
                            // This trailing item is composed only when scrolled into view, so its
                            // LaunchedEffect requests the next page at the end of the list. It
                            // fires again whenever the item re-enters composition while nextBatch
                            // is non-null. Its key must not equal any post event id.
                            item("scrollNext") {
                                LaunchedEffect(Unit) { eventSink(SetkaFeedEvents.LoadMore) }
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp)
                                        .wrapContentWidth(Alignment.CenterHorizontally),
                                )
                            }
                        }
                    }
                },
            )
        }
    }
}
