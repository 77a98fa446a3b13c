package io.element.android.features.home.impl.feed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

// Adds the feed's post items and, while more posts can be fetched, the "load more" button.
private fun LazyListScope.buildSetkaFeedItems(
    posts: List<SetkaFeedPost>,
    nextBatch: String?,
    eventSink: (SetkaFeedEvents) -> Unit,
    onOpenChannel: (SetkaFeedPost) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
) {
    // Keys are event id strings, so each post may appear only once, since Compose lazy lists throw
    // on duplicate keys. Stable keys also keep each item's state when later batches are appended.
    items(items = posts, key = { it.eventId.value }) { post ->
        SetkaFeedPostItem(
            post = post,
            eventSink = eventSink,
            onOpenChannel = onOpenChannel,
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
        )
    }

    if (nextBatch != null) {
        // This key shares one namespace with the post event ids, so it must never equal one of
        // them.
        item(key = "load_more") {
            TextButton(
                text = stringResource(R.string.screen_home_feed_load_more),
                onClick = { eventSink(SetkaFeedEvents.LoadMore) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
            )
        }
    }
}
