/*
 * Loads the selected feed tab through fetchFeed like the sibling wrappers, but this one passes
 * false for loadFollowingSlice and forwards everything else unchanged.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList

internal suspend fun loadFeedTabWithoutFlag(
    presenter: SetkaFeedPresenter,
    selectedTab: MutableState<SetkaFeedTab>,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    nextBatch: MutableState<String?>,
    loadError: MutableState<String?>,
    posts: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    // Named arguments keep each state holder bound to the right parameter whatever fetchFeed's
    // declaration order is.
    fetchFeed(
        presenter = presenter,
        selectedTab = selectedTab,
        isLoading = isLoading,
        isLoadingMore = isLoadingMore,
        nextBatch = nextBatch,
        loadError = loadError,
        posts = posts,
        loadFollowingSlice = false,
    )
}
