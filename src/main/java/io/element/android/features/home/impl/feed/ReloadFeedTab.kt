/*
 * Reloads the selected feed tab by forwarding every state holder to fetchFeed with
 * loadFollowingSlice set to true, which is the same call loadFeedTab makes.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList

internal suspend fun reloadFeedTab(
    presenter: SetkaFeedPresenter,
    selectedTab: MutableState<SetkaFeedTab>,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    nextBatch: MutableState<String?>,
    loadError: MutableState<String?>,
    posts: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    // This wrapper checks neither the tab nor a selection flag, so a reload on the Channels tab is
    // left to fetchFeed.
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
