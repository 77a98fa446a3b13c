package io.element.android.features.home.impl.feed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Inject
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.features.home.impl.channels.SetkaPublicChannelsPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import timber.log.Timber

@Inject
class SetkaFeedPresenter(
    private val matrixClient: MatrixClient,
    private val feedService: SetkaFeedService,
    private val publicChannelsPresenter: SetkaPublicChannelsPresenter,
) : Presenter<SetkaFeedState> {
    /**
     * Passes feedTabSelected = false, so nothing is fetched from this entry point until a tab is
     * selected through an event.
     */
    @Composable
    override fun present(): SetkaFeedState = presentFeedTab(
        feedTabSelected = false,
    )

    @Composable
    fun presentFeedTab(
        feedTabSelected: Boolean,
    ): SetkaFeedState {
        val sessionId = matrixClient.sessionId
        // Keyed on the session ID so the homeserver check runs again only when the session
        // changes.
        val isSetkaSession = remember(sessionId) {
            // Matrix user IDs look like "@user:example.org", so this passes "example.org". An ID
            // with no ':' passes an empty string.
            SetkaMatrixConfig.isSetkaHomeserver(matrixClient.sessionId.value.substringAfter(':', ""))
        }
        // Non-Setka sessions get the hidden state here, before any feed state, coroutine scope or
        // channels presenter is set up, so nothing loads for them.
        if (!isSetkaSession) {
            return SetkaFeedState.hidden { }
        }

        val selectedTab = remember { mutableStateOf(SetkaFeedTab.Recommended) }
        val posts = remember { mutableStateOf<ImmutableList<SetkaFeedPost>>(persistentListOf()) }
        val isLoading = remember { mutableStateOf(true) }
        val isLoadingMore = remember { mutableStateOf(false) }
        val loadError = remember { mutableStateOf<String?>(null) }
        val nextBatch = remember { mutableStateOf<String?>(null) }

        val showSearchOverlay = remember { mutableStateOf(false) }
        val searchResults = remember { mutableStateOf<ImmutableList<SetkaFeedPost>>(persistentListOf()) }
        val isSearching = remember { mutableStateOf(false) }
        val searchError = remember { mutableStateOf<String?>(null) }

        val scope = rememberCoroutineScope()
        // The channels presenter is told it is active only when the feed tab is selected and
        // Channels is the chosen sub-tab.
        val channelsState = publicChannelsPresenter.presentChannelsTab(
            feedTabSelected && selectedTab.value == SetkaFeedTab.Channels,
        )

        // A post counts as joined when getJoinedRoom returns a room for it. This makes one lookup
        // per post.
        suspend fun enrichWithMembership(feedPosts: List<SetkaFeedPost>): ImmutableList<SetkaFeedPost> {
            return feedPosts.map { post ->
                val joined = matrixClient.getJoinedRoom(post.roomId) != null
                post.copy(isJoined = joined)
            }.toImmutableList()
        }

        // Loads the first page when reset is true, otherwise appends the next page.
        suspend fun fetchFeed(reset: Boolean) {
            // The Channels tab shows channelsState, so this never loads posts for it.
            if (selectedTab.value == SetkaFeedTab.Channels) return
            val mode = when (selectedTab.value) {
                SetkaFeedTab.Recommended -> SetkaFeedMode.Recommended
                SetkaFeedTab.Subscriptions -> SetkaFeedMode.Subscriptions
                // Never reached because of the return above. The branch is there only so the when
                // covers every tab.
                SetkaFeedTab.Channels -> SetkaFeedMode.Recommended
            }
            if (reset) {
                isLoading.value = true
                loadError.value = null
                nextBatch.value = null
            } else {
                isLoadingMore.value = true
            }
            // A reset passes a null cursor so the service starts from the first page.
            feedService.loadFeed(mode, if (reset) null else nextBatch.value).fold(
                onSuccess = { page ->
                    val enriched = enrichWithMembership(page.posts)
                    posts.value = if (reset) {
                        enriched
                    } else {
                        (posts.value + enriched)
                            .distinctBy { it.eventId }
                            .toImmutableList()
                    }
                    nextBatch.value = page.nextBatch
                    loadError.value = null
                },
                onFailure = { error ->
                    Timber.w(error, "Failed to load Setka feed (tab=%s)", selectedTab.value)
                    if (reset) {
                        posts.value = persistentListOf()
                        nextBatch.value = null
                        loadError.value = error.message ?: error.javaClass.simpleName
                    }
                },
            )
            // Both flags are cleared after every attempt, whatever the mode or outcome.
            isLoading.value = false
            isLoadingMore.value = false
        }

        // Reloads the first page when the feed tab becomes selected or the sub-tab changes.
        // Nothing loads while the feed tab is not selected.
        LaunchedEffect(feedTabSelected, selectedTab.value) {
            if (feedTabSelected) {
                fetchFeed(reset = true)
            }
        }

        return SetkaFeedState(
            selectedTab = selectedTab.value,
            posts = posts.value,
            channelsState = channelsState,
            isLoading = isLoading.value,
            isLoadingMore = isLoadingMore.value,
            error = loadError.value,
            nextBatch = nextBatch.value,
            showSearchOverlay = showSearchOverlay.value,
            searchResults = searchResults.value,
            isSearching = isSearching.value,
            searchError = searchError.value,
            eventSink = handleEvents@{ event ->
                when (event) {
                    is SetkaFeedEvents.SelectTab -> {
                        selectedTab.value = event.tab
                        if (event.tab != SetkaFeedTab.Channels) {
                            scope.launch {
                                fetchFeed(reset = true)
                            }
                        }
                    }
                    is SetkaFeedEvents.OpenChannel -> {
                    }
                    SetkaFeedEvents.LoadMore -> {
                        // Skips the request while a page is already loading. A null cursor means
                        // there is no further page, or no first page has loaded yet.
                        if (!isLoadingMore.value && nextBatch.value != null) {
                            scope.launch {
                                fetchFeed(reset = false)
                            }
                        }
                    }
                    SetkaFeedEvents.Retry -> {
                        scope.launch {
                            fetchFeed(reset = true)
                        }
                    }
                    SetkaFeedEvents.OpenSearch -> {
                        showSearchOverlay.value = true
                    }
                    SetkaFeedEvents.CloseSearch -> {
                        showSearchOverlay.value = false
                        searchResults.value = persistentListOf()
                        searchError.value = null
                        isSearching.value = false
                    }
                    is SetkaFeedEvents.PerformSearch -> {
                        val query = event.query.trim()
                        // After trimming, a query shorter than 2 characters clears the results and
                        // never reaches the service.
                        if (query.length < 2) {
                            searchResults.value = persistentListOf()
                            searchError.value = null
                            isSearching.value = false
                            return@handleEvents
                        }
                        scope.launch {
                            isSearching.value = true
                            searchError.value = null
                            feedService.search(query).fold(
                                onSuccess = { posts ->
                                    searchResults.value = enrichWithMembership(posts)
                                },
                                onFailure = { error ->
                                    searchError.value = error.message ?: error.javaClass.simpleName
                                    searchResults.value = persistentListOf()
                                },
                            )
                            isSearching.value = false
                        }
                    }
                    is SetkaFeedEvents.ToggleSubscribe -> {
                        scope.launch {
                            // With a base URL B and handle "news", this gives "B/channel/news".
                            val channelUrl = "${SetkaMatrixConfig.setkaAppBaseUrl()}/channel/${event.handle}"
                            feedService.toggleSubscription(
                                channelId = event.roomId.value,
                                channelUrl = channelUrl,
                                isSubscribed = event.isSubscribed,
                            ).fold(
                                onSuccess = {
                                    posts.value = posts.value.map { post ->
                                        if (post.roomId == event.roomId) post.copy(isSubscribed = !event.isSubscribed) else post
                                    }.toImmutableList()
                                    searchResults.value = searchResults.value.map { post ->
                                        if (post.roomId == event.roomId) post.copy(isSubscribed = !event.isSubscribed) else post
                                    }.toImmutableList()
                                },
                                onFailure = { error ->
                                    Timber.w(error, "Failed to toggle subscription for %s", event.handle)
                                },
                            )
                        }
                    }
                    is SetkaFeedEvents.ToggleLike -> {
                        scope.launch {
                            feedService.toggleLike(
                                channelId = event.roomId.value,
                                postId = event.postId.value,
                                isLiked = event.isLiked,
                            ).fold(
                                onSuccess = {
                                    val update: (SetkaFeedPost) -> SetkaFeedPost = { post ->
                                        if (post.eventId == event.postId) {
                                            // event.isLiked is the state before the toggle:
                                            // unliking subtracts 1 and liking adds 1.
                                            // coerceAtLeast(0) keeps the count from going
                                            // negative, so 0 - 1 gives 0.
                                            val delta = if (event.isLiked) -1 else 1
                                            post.copy(
                                                isLiked = !event.isLiked,
                                                likesCount = (post.likesCount + delta).coerceAtLeast(0),
                                            )
                                        } else {
                                            post
                                        }
                                    }
                                    posts.value = posts.value.map(update).toImmutableList()
                                    searchResults.value = searchResults.value.map(update).toImmutableList()
                                },
                                onFailure = { error ->
                                    Timber.w(error, "Failed to toggle like for post %s", event.postId)
                                },
                            )
                        }
                    }
                    is SetkaFeedEvents.RecordView -> {
                        scope.launch {
                            // A failed view record is ignored. On success the server's count
                            // replaces the local one, but only in posts, not in the search
                            // results.
                            val viewedCount = feedService.recordView(event.channelId, event.postId).getOrNull()
                            if (viewedCount != null) {
                                val update: (SetkaFeedPost) -> SetkaFeedPost = { post ->
                                    if (post.eventId == event.postId) {
                                        post.copy(viewsCount = viewedCount)
                                    } else {
                                        post
                                    }
                                }
                                posts.value = posts.value.map(update).toImmutableList()
                            }
                        }
                    }
                    is SetkaFeedEvents.SharePost -> {
                    }
                    is SetkaFeedEvents.OpenPostComments -> {
                    }
                }
            },
        )
    }

    fun publicChannelsPresenter(): SetkaPublicChannelsPresenter = publicChannelsPresenter
}
