/*
 * Searches posts through the presenter's feed service and writes the outcome into Compose state: a
 * busy flag, the membership-enriched results or an error message.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.MutableState
import kotlinx.collections.immutable.ImmutableList
import timber.log.Timber

internal suspend fun searchFeedPosts(
    presenter: SetkaFeedPresenter,
    query: String,
    isSearching: MutableState<Boolean>,
    searchResults: MutableState<ImmutableList<SetkaFeedPost>>,
    searchError: MutableState<String?>,
) {
    // The flag is raised and the old error cleared before the request starts.
    isSearching.value = true
    searchError.value = null
    presenter.feedService.searchPosts(query = query)
        .onSuccess { page ->
            searchResults.value = enrichWithMembership(presenter, page.posts)
        }
        .onFailure { failure ->
            // Previous search results are kept on failure.
            Timber.w(failure, "Setka feed search failed")
            // A failure with no message falls back to the exception's simple class name, so the
            // error is never null here.
            searchError.value = failure.message ?: failure.javaClass.simpleName
        }
    isSearching.value = false
}
