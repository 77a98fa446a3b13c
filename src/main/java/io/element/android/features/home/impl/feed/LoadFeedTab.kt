/*
 * Loads the selected feed tab with no precondition by forwarding every state holder to fetchFeed
 * with loadFollowingSlice set to true.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList

internal suspend fun loadFeedTab(
    presenter: SetkaFeedPresenter,
    selectedTab: MutableState<SetkaFeedTab>,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    nextBatch: MutableState<String?>,
    loadError: MutableState<String?>,
    posts: MutableState<ImmutableList<SetkaFeedPost>>,
) {
    // These arguments are positional, so they follow fetchFeed's parameter order; loadError and
    // isLoadingMore sit in different slots than in this function's own signature.
    fetchFeed(
        presenter,
        selectedTab,
        isLoading,
        loadError,
        nextBatch,
        isLoadingMore,
        posts,
        loadFollowingSlice = true,
    )
}
