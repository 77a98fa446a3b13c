/*
 * Builds the Setka feed screen state in Compose, but only for sessions whose homeserver
 * SetkaMatrixConfig accepts; other sessions get a hidden state. Feed, paging and search values
 * live in remembered MutableStates. A LaunchedEffect keyed on tab selection loads the chosen feed,
 * and view events launch coroutines in the composition scope that update those same states.
 * fetchFeed either resets and loads the first page or appends the page after nextBatch. It marks
 * every post with whether the client has joined its room.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Inject
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.features.home.impl.channels.SetkaPublicChannelsPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * Injected presenter that keeps the client and feed service visible to the file's top-level
 * helpers, which receive it as a parameter.
 */
@Inject
class SetkaFeedPresenter(
    internal val matrixClient: MatrixClient,
    internal val feedService: SetkaFeedService,
    private val publicChannelsPresenter: SetkaPublicChannelsPresenter,
) : Presenter<SetkaFeedState> {
    /**
     * Used as a plain Presenter, the feed tab counts as unselected, so the channels presenter is
     * never told its tab is active.
     */
    @Composable
    override fun present(): SetkaFeedState = presentFeedTab(
        feedTabSelected = false,
    )

    /**
     * The effect below restarts whenever feedTabSelected or the chosen sub-tab changes.
     */
    @Composable
    fun presentFeedTab(
        feedTabSelected: Boolean,
    ): SetkaFeedState {
        val sessionId = matrixClient.sessionId
        // The server name is the text after the first ':' of the session id, so
        // "@user:example.org" gives "example.org", and an id with no colon gives "". It is
        // recomputed only when sessionId changes.
        val isSetkaSession = remember(sessionId) {
            SetkaMatrixConfig.isSetkaHomeserver(matrixClient.sessionId.value.substringAfter(':', ""))
        }
        if (!isSetkaSession) {
            // The returned hidden state has an event sink that ignores every event.
            return SetkaFeedState.hidden { }
        }

        val selectedTab = remember { mutableStateOf(SetkaFeedTab.Recommended) }
        val posts = remember { mutableStateOf<ImmutableList<SetkaFeedPost>>(persistentListOf()) }
        val isLoading = remember { mutableStateOf(true) }
        val isLoadingMore = remember { mutableStateOf(false) }
        val loadError = remember { mutableStateOf<String?>(null) }
        // A null nextBatch means there is no further page, and LoadMore does nothing.
        val nextBatch = remember { mutableStateOf<String?>(null) }

        val showSearchOverlay = remember { mutableStateOf(false) }
        val searchResults = remember { mutableStateOf<ImmutableList<SetkaFeedPost>>(persistentListOf()) }
        val isSearching = remember { mutableStateOf(false) }
        val searchError = remember { mutableStateOf<String?>(null) }
        // Holds the running search so that a newer query or closing the overlay can cancel it.
        val searchJob = remember { mutableStateOf<Job?>(null) }

        val scope = rememberCoroutineScope()
        // A plain remembered set, not Compose state, so adding to it causes no recomposition; it
        // is not cleared when the tab changes.
        val viewedPosts = remember { mutableSetOf<EventId>() }
        val likeMutex = remember { Mutex() }
        // The channels tab counts as active only while the feed tab is shown and its Channels
        // sub-tab is chosen.
        val channelsState = publicChannelsPresenter.presentChannelsTab(
            feedTabSelected && selectedTab.value == SetkaFeedTab.Channels,
        )

        // A key change cancels the previous effect coroutine before the new load starts.
        LaunchedEffect(feedTabSelected, selectedTab.value) {
            fetchSelectedFeedTab(feedTabSelected, this@SetkaFeedPresenter, selectedTab, isLoading, isLoadingMore, nextBatch, loadError, posts)
        }

        return SetkaFeedState(
            selectedTab = selectedTab.value,
            posts = posts.value,
            publicChannelsState = channelsState,
            isLoading = isLoading.value,
            isLoadingMore = isLoadingMore.value,
            loadError = loadError.value,
            nextBatch = nextBatch.value,
            showSearchOverlay = showSearchOverlay.value,
            searchResults = searchResults.value,
            isSearching = isSearching.value,
            searchError = searchError.value,
            eventSink = handleEvents@{ event ->
                when (event) {
                    // Selecting a tab changes the key of the effect above, which loads it.
                    is SetkaFeedEvents.SelectTab -> selectedTab.value = event.tab
                    SetkaFeedEvents.LoadMore -> {
                        // Blocks a second page request while one is running and once the last page
                        // has been reached.
                        if (!isLoadingMore.value && nextBatch.value != null) {
                            scope.launch {
                                loadFeedTabWithoutFlag(this@SetkaFeedPresenter, selectedTab, isLoading, isLoadingMore, nextBatch, loadError, posts)
                            }
                        }
                    }
                    // Runs even while another load is in progress.
                    SetkaFeedEvents.Retry -> scope.launch {
                        reloadFeedTab(this@SetkaFeedPresenter, selectedTab, isLoading, isLoadingMore, nextBatch, loadError, posts)
                    }
                    SetkaFeedEvents.OpenSearch -> {
                        showSearchOverlay.value = true
                    }
                    SetkaFeedEvents.CloseSearch -> {
                        showSearchOverlay.value = false
                        // Cancels any search still running, so a late result cannot refill the
                        // list after it is cleared.
                        searchJob.value?.cancel()
                        searchResults.value = persistentListOf()
                        searchError.value = null
                        isSearching.value = false
                    }
                    is SetkaFeedEvents.PerformSearch -> {
                        // Trimmed first, so " a " becomes "a" of length 1 and is treated as too
                        // short to search.
                        val query = event.query.trim()
                        // The previous search is cancelled before either branch, including the
                        // too-short one.
                        searchJob.value?.cancel()
                        if (query.length < 2) {
                            searchResults.value = persistentListOf()
                            searchError.value = null
                            isSearching.value = false
                            return@handleEvents
                        }
                        // Stored so that the next PerformSearch or CloseSearch can cancel it.
                        searchJob.value = scope.launch { searchFeedPosts(this@SetkaFeedPresenter, query, isSearching, searchResults, searchError) }
                    }
                    is SetkaFeedEvents.ToggleSubscribe -> scope.launch {
                        // Gets both lists, so a post can be updated wherever it is shown.
                        SetkaFeedSubscribeUpdate(this@SetkaFeedPresenter, event, posts, searchResults).execute()
                    }
                    // One like at a time, so a second tap sees what the first did.
                    is SetkaFeedEvents.ToggleLike -> scope.launch {
                        likeMutex.withLock { SetkaFeedLikeUpdate(this@SetkaFeedPresenter, event, posts, searchResults).execute() }
                    }
                    // A post is counted once, however many pages and lists show it.
                    is SetkaFeedEvents.RecordView -> if (viewedPosts.add(event.eventId)) {
                        // Sent only on the first add of an event id. A failed send is not retried,
                        // because the id stays in the set.
                        scope.launch { SetkaFeedViewUpdate(this@SetkaFeedPresenter, event, posts).execute() }
                    }
                    // Opening a channel, its comments or sharing a post is done by the view's
                    // callbacks; the presenter has nothing to change.
                    is SetkaFeedEvents.OpenChannel,
                    is SetkaFeedEvents.SharePost,
                    is SetkaFeedEvents.OpenPostComments -> Unit
                }
            },
        )
    }

    /**
     * Exposes the injected channels presenter to callers outside the class.
     */
    fun publicChannelsPresenter(): SetkaPublicChannelsPresenter = publicChannelsPresenter
}

/** Marks each post whose channel the user has joined. */
internal suspend fun enrichWithMembership(presenter: SetkaFeedPresenter, feedPosts: List<SetkaFeedPost>): ImmutableList<SetkaFeedPost> =
    feedPosts.map { post -> post.copy(isMember = presenter.matrixClient.getJoinedRoom(post.roomId) != null) }.toImmutableList()

/**
 * Loads the selected tab's feed: from the start when [loadFollowingSlice] (the state is reset
 * first), else the page after [nextBatch], appended.
 */
internal suspend fun fetchFeed(
    presenter: SetkaFeedPresenter,
    selectedTab: MutableState<SetkaFeedTab>,
    isLoading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    nextBatch: MutableState<String?>,
    isLoadingMore: MutableState<Boolean>,
    posts: MutableState<ImmutableList<SetkaFeedPost>>,
    loadFollowingSlice: Boolean,
) {
    // The Channels tab is loaded elsewhere, so this returns without touching any loading flag.
    val mode = when (selectedTab.value) {
        SetkaFeedTab.Channels -> return
        SetkaFeedTab.Recommended -> SetkaFeedMode.Recommended
        SetkaFeedTab.Subscriptions -> SetkaFeedMode.Subscriptions
    }
    val reset = loadFollowingSlice
    if (reset) {
        isLoading.value = true
        loadError.value = null
        // Clears the cursor so that a failed reset leaves no stale page to continue from.
        nextBatch.value = null
    } else {
        isLoadingMore.value = true
    }
    // A reset passes a null cursor to get the first page, and an append passes the stored
    // nextBatch.
    presenter.feedService.loadFeed(mode, if (reset) null else nextBatch.value).fold(
        onSuccess = { page ->
            val enriched = enrichWithMembership(presenter, page.posts)
            posts.value = if (reset) enriched else (posts.value + enriched).distinctBy { it.eventId }.toImmutableList()
            nextBatch.value = page.nextBatch
            loadError.value = null
        },
        onFailure = { error ->
            Timber.w(error, "Failed to load Setka feed (tab=%s)", selectedTab.value)
            if (reset) {
                // Only a reset clears the list and shows an error. A failed append keeps the posts
                // and cursor, so LoadMore can try the same page again.
                posts.value = persistentListOf()
                nextBatch.value = null
                // Falls back to the exception's class name when it has no message.
                loadError.value = error.message ?: error.javaClass.simpleName
            }
        },
    )
    // Both flags are cleared in either mode and on success or failure.
    isLoading.value = false
    isLoadingMore.value = false
}
