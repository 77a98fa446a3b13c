/*
 * Fetches the feed, including the following slice, only when the feed tab is selected and the
 * current tab is not Channels; in every other case it returns without touching any state.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList

internal suspend fun fetchSelectedFeedTab(
    feedTabSelected: Boolean,
    presenter: SetkaFeedPresenter,
    selectedTab: MutableState<SetkaFeedTab>,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    nextBatch: MutableState<String?>,
    loadError: MutableState<String?>,
    posts: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    // Both conditions must hold, so a false flag or the Channels tab makes this call a no-op.
    if (feedTabSelected && selectedTab.value != SetkaFeedTab.Channels) {
        fetchFeed(
            presenter = presenter,
            selectedTab = selectedTab,
            isLoading = isLoading,
            isLoadingMore = isLoadingMore,
            nextBatch = nextBatch,
            loadError = loadError,
            posts = posts,
            loadFollowingSlice = true,
        )
    }
}
