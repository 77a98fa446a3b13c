/*
 * Holds one immutable snapshot of the home feed screen: the selected tab, loaded posts with a
 * nextBatch value, loading and error flags, and search overlay results. It also carries an event
 * sink through which the UI sends SetkaFeedEvents back.
 */
package io.element.android.features.home.impl.feed

import io.element.android.features.home.impl.channels.SetkaPublicChannelsState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class SetkaFeedState(
    val selectedTab: SetkaFeedTab = SetkaFeedTab.Recommended,
    val posts: ImmutableList<SetkaFeedPost> = persistentListOf(),
    val publicChannelsState: SetkaPublicChannelsState? = null,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val loadError: String? = null,
    val nextBatch: String? = null,
    val showSearchOverlay: Boolean = false,
    val searchResults: ImmutableList<SetkaFeedPost> = persistentListOf(),
    val isSearching: Boolean = false,
    val searchError: String? = null,
    val eventSink: (SetkaFeedEvents) -> Unit,
) {
    companion object {
        /**
         * Every field except the sink keeps its default, so the feed starts empty and idle on
         * Recommended, with no overlay or channels state.
         */
        fun hidden(eventSink: (SetkaFeedEvents) -> Unit): SetkaFeedState =
            SetkaFeedState(eventSink = eventSink)
    }
}
