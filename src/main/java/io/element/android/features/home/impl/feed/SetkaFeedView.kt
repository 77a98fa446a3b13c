/*
 * Renders the home feed screen: either a full-screen search overlay or a row of tabs above a
 * horizontal pager with one page per SetkaFeedTab entry. Nothing here changes the feed data;
 * likes, subscriptions, paging, retries, view counts and searches are sent as SetkaFeedEvents
 * through state.eventSink, and navigation goes to the caller's callbacks. The selected tab and the
 * pager page are kept in step in both directions, so a tab tap scrolls the pager and a finished
 * swipe selects the tab. Post pages choose between spinner, error, empty text and a lazy list, and
 * every list row passes through SetkaFeedPostItem to SetkaFeedPostCard. The search overlay
 * debounces typed text before asking for results and reuses the same card.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.R
import io.element.android.features.home.impl.channels.SetkaPublicChannelsContentView
import io.element.android.features.home.impl.channels.SetkaPublicChannelsState
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.icons.CommonDrawables
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun SetkaFeedView(
    state: SetkaFeedState,
    channelsState: SetkaPublicChannelsState?,
    contentPadding: PaddingValues,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
    onOpenChannel: (RoomId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The overlay replaces the whole feed and returns early, so the pager state below leaves
    // composition while it is open. When search closes, the pager is created again at the page of
    // the current selectedTab.
    if (state.showSearchOverlay) {
        SetkaFeedSearchOverlay(
            searchResults = state.searchResults,
            searching = state.isSearching,
            searchError = state.searchError,
            onSearch = { state.eventSink(SetkaFeedEvents.PerformSearch(it)) },
            onCloseSearch = { state.eventSink(SetkaFeedEvents.CloseSearch) },
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
            onToggleLike = { state.eventSink(SetkaFeedEvents.ToggleLike(it)) },
            onToggleSubscribe = { roomId, s ->
                state.eventSink(SetkaFeedEvents.ToggleSubscribe(roomId, s))
            },
            onOpenChannel = onOpenChannel,
            modifier = modifier.padding(contentPadding),
        )
        return
    }

    // Read once per composition; the pager's initial page comes from this value, and page index
    // equals the tab's ordinal throughout this function.
    val selectedTab = state.selectedTab
    val pagerState = rememberPagerState(
        initialPage = selectedTab.ordinal,
        pageCount = { SetkaFeedTab.entries.size },
    )
    // Scroll the pager when the selected tab changes from outside
    LaunchedEffect(selectedTab) {
        // A swipe has already moved the pager before the state reports the new tab, so this check
        // skips a redundant animation in that case and only scrolls for changes made elsewhere,
        // such as a tab tap.
        if (pagerState.currentPage != state.selectedTab.ordinal) {
            pagerState.animateScrollToPage(state.selectedTab.ordinal)
        }
    }
    // Report the settled pager page back as the selected tab
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        // Pages passed over during a drag or animated scroll are not reported. For example,
        // animating from page 0 to page 2 makes currentPage briefly 1 while isScrollInProgress is
        // true, so no SelectTab is sent for the middle tab.
        if (!pagerState.isScrollInProgress) {
            // Indexing is in range because the pager's pageCount is SetkaFeedTab.entries.size.
            val tab = SetkaFeedTab.entries[pagerState.currentPage]
            if (tab != state.selectedTab) {
                state.eventSink(SetkaFeedEvents.SelectTab(tab))
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 lets the scrollable tab row take the remaining width, so the search
                // button keeps its own size at the end of the row.
                ScrollableTabRow(
                    selectedTabIndex = state.selectedTab.ordinal,
                    modifier = Modifier.weight(1f),
                    containerColor = ElementTheme.colors.bgCanvasDefault,
                    contentColor = ElementTheme.colors.textPrimary,
                    edgePadding = 0.dp,
                ) {
                    // A tab tap only sends SelectTab; the pager follows through the first
                    // LaunchedEffect once the state reports the new tab.
                    SetkaFeedTab.entries.forEach { tab ->
                        Tab(
                            selected = state.selectedTab == tab,
                            onClick = {
                                state.eventSink(SetkaFeedEvents.SelectTab(tab))
                            },
                            text = {
                                val tabTitle = when (tab) {
                                    SetkaFeedTab.Recommended -> stringResource(R.string.screen_home_feed_tab_recommended)
                                    SetkaFeedTab.Subscriptions -> stringResource(R.string.screen_home_feed_tab_subscriptions)
                                    SetkaFeedTab.Channels -> stringResource(R.string.screen_home_feed_tab_channels)
                                }
                                Text(text = tabTitle)
                            },
                        )
                    }
                }
                // Opening search is also only an event; the overlay appears when the state sets
                // showSearchOverlay.
                IconButton(
                    onClick = { state.eventSink(SetkaFeedEvents.OpenSearch) },
                    content = searchIconLambda,
                )
            }
            // beyondViewportPageCount of 1 keeps one neighbouring page composed on each side, so a
            // swipe reveals a page that is already laid out.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                beyondViewportPageCount = 1,
            ) { page ->
                when (SetkaFeedTab.entries[page]) {
                    // The Recommended and Subscriptions pages receive the same posts, loading
                    // flag, error and nextBatch from the state; the tab argument changes only the
                    // empty-state text.
                    SetkaFeedTab.Recommended -> {
                        SetkaFeedPostsPage(
                            tab = SetkaFeedTab.Recommended,
                            posts = state.posts,
                            isLoading = state.isLoading,
                            loadError = state.loadError,
                            nextBatch = state.nextBatch,
                            eventSink = state.eventSink,
                            onOpenPostComments = onOpenPostComments,
                            onSharePost = onSharePost,
                            onOpenChannel = onOpenChannel,
                        )
                    }
                    SetkaFeedTab.Subscriptions -> {
                        SetkaFeedPostsPage(
                            tab = SetkaFeedTab.Subscriptions,
                            posts = state.posts,
                            isLoading = state.isLoading,
                            loadError = state.loadError,
                            nextBatch = state.nextBatch,
                            eventSink = state.eventSink,
                            onOpenPostComments = onOpenPostComments,
                            onSharePost = onSharePost,
                            onOpenChannel = onOpenChannel,
                        )
                    }
                    SetkaFeedTab.Channels -> {
                        // Until a channels state is supplied, the Channels page shows a centred
                        // spinner instead of the channel list.
                        if (channelsState != null) {
                            SetkaPublicChannelsContentView(
                                state = channelsState,
                                onChannelClick = onOpenChannel,
                                contentPadding = PaddingValues(top = 8.dp),
                                modifier = Modifier.fillMaxSize(),
                            )
                        } else {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
            }
        }
    }
}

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
    // Branch order decides what shows. Loading with no posts shows the spinner even if an error is
    // set; an error appears only when there are no posts; once any post exists, the list is shown
    // regardless of loading or error. For example, isLoading true with five posts draws the list.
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
            TextButton(
                text = stringResource(CommonStrings.action_retry),
                onClick = remember(eventSink) { { eventSink(SetkaFeedEvents.Retry) } },
                modifier = Modifier.padding(top = 12.dp),
            )
        }
        // Reached only when not loading and without an error. Subscriptions gets its own empty
        // text and every other tab the general one.
        posts.isEmpty() -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(
                    when (tab) {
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
            // The list state is remembered inside this branch, so switching to the spinner, error
            // or empty branch and back discards it and the list starts again at the top.
            val listState = rememberLazyListState()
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
                        buildSetkaFeedItems(
                            posts = posts,
                            nextBatch = nextBatch,
                            eventSink = eventSink,
                            onOpenChannel = { post -> onOpenChannel(post.roomId) },
                            onOpenPostComments = onOpenPostComments,
                            onSharePost = onSharePost,
                        )
                        // While a next batch token exists, a trailing spinner item is added after
                        // the posts and the load-more button. Matrix event IDs begin with "$", so
                        // the fixed keys "scrollNext" and "load_more" do not clash with post keys.
                        if (nextBatch != null) {
                            item("scrollNext") {
                                // LazyColumn composes this item only when it is scrolled near the
                                // viewport, so reaching the end of the list sends LoadMore. The
                                // effect runs each time the item enters composition, including
                                // after it is scrolled away and back.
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

// Adds the feed's post items and, while more posts can be fetched, the "load more" button.
private fun LazyListScope.buildSetkaFeedItems(
    posts: List<SetkaFeedPost>,
    nextBatch: String?,
    eventSink: (SetkaFeedEvents) -> Unit,
    onOpenChannel: (SetkaFeedPost) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
) {
    // Keying rows by event ID keeps each row's remembered state attached to its post when the list
    // changes; posts must have distinct event IDs, because LazyColumn rejects duplicate keys.
    items(items = posts, key = { it.eventId.value }) { post ->
        SetkaFeedPostItem(
            post = post,
            eventSink = eventSink,
            onOpenChannel = onOpenChannel,
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
        )
    }

    // Gives a manual way to request the next batch, next to the automatic trigger that
    // SetkaFeedPostsPage appends after these items.
    if (nextBatch != null) {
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

// Search overlay: debounces the typed query, reports it through onSearch,
// and lays out the search bar inside a scaffold with a top app bar.
@Composable
private fun SetkaFeedSearchOverlay(
    searchResults: List<SetkaFeedPost>,
    searching: Boolean,
    searchError: String?,
    onSearch: (String) -> Unit,
    onCloseSearch: () -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
    onToggleLike: (EventId) -> Unit,
    onToggleSubscribe: (RoomId, Boolean) -> Unit,
    onOpenChannel: (RoomId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The field's text lives here; searches depend only on the debounced copy below.
    val queryState = rememberTextFieldState()
    // Saveable, so the last debounced query survives recreation and is searched again when the
    // effect below restarts.
    val debouncedQuery = rememberSaveable { mutableStateOf("") }
    LaunchedEffect(queryState) {
        // Each edit emits the text; debounce lets a value through only after 350 ms without a
        // newer one, and distinctUntilChanged drops a repeat of the last value sent. Typing "ab",
        // then "abc" and deleting back to "ab" within 350 ms sends nothing new.
        snapshotFlow { queryState.text.toString() }
            .debounce(350L)
            .distinctUntilChanged()
            .collectLatest { query ->
                debouncedQuery.value = query
            }
    }
    // Runs on first composition with the initial empty string and again for every new debounced
    // value, so onSearch also receives blank and one-character queries.
    LaunchedEffect(debouncedQuery.value) {
        onSearch(debouncedQuery.value)
    }
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    val focusRequester = remember { FocusRequester() }
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(999.dp),
                        color = ElementTheme.colors.bgSubtleSecondary,
                    ) {
                        // The text field's state is the queryState watched by the snapshotFlow
                        // above, which is how typing reaches onSearch.
                        FilledTextField(
                            state = queryState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            placeholder = searchHintLambda,
                            lineLimits = TextFieldLineLimits.SingleLine,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                                unfocusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                            ),
                        )
                    }
                    LaunchedEffect(Unit) {
                        // The effect runs after the composition that attaches focusRequester to
                        // the field, so the field gets focus as soon as the overlay opens.
                        focusRequester.requestFocus()
                    }
                },
                navigationIcon = {
                    BackButton(onClick = onCloseSearch)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ElementTheme.colors.bgCanvasDefault,
                ),
            )
        }
    ) { paddingValues ->
        SetkaFeedSearchOverlayPosts(
            state = FeedState(
                isLoading = searching,
                errorText = searchError,
                // Under two characters nothing is searched, so the hint stands in for results.
                fallbackText = stringResource(
                    if (debouncedQuery.value.trim().length < 2) R.string.screen_home_feed_search_hint else R.string.screen_home_feed_search_empty,
                ),
                posts = searchResults,
            ),
            onSubscribe = onToggleSubscribe,
            onOpenChannel = onOpenChannel,
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
            onLike = onToggleLike,
            contentPadding = paddingValues,
        )
    }
}

/** What the search overlay lists: a progress bar while searching, then the error, the fallback text or the posts. */
private data class FeedState(
    val isLoading: Boolean,
    val errorText: String?,
    val fallbackText: String,
    val posts: List<SetkaFeedPost>,
)

@Composable
private fun SetkaFeedSearchOverlayPosts(
    state: FeedState,
    onSubscribe: (RoomId, Boolean) -> Unit,
    onOpenChannel: (RoomId) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
    onLike: (EventId) -> Unit,
    contentPadding: PaddingValues,
) {
    Column(modifier = Modifier.fillMaxSize().padding(contentPadding)) {
        // The progress bar sits above whatever follows, so it also shows over existing results
        // while a new search runs.
        if (state.isLoading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // An error wins only when there are no posts. The fallback text appears only when there
        // are no posts and no search is running, so searching with no results yet leaves the
        // message null and shows an empty list under the progress bar.
        val message = when {
            state.errorText != null && state.posts.isEmpty() -> stringResource(R.string.screen_home_feed_load_error, state.errorText)
            state.posts.isEmpty() && !state.isLoading -> state.fallbackText
            else -> null
        }
        if (message != null) {
            Box(modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp), contentAlignment = Alignment.Center) {
                Text(
                    text = message,
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // SetkaFeedPostItem speaks in feed events, so this sink forwards only ToggleLike
                // and ToggleSubscribe to the overlay's callbacks and drops every other event,
                // including RecordView, for posts shown in search.
                items(items = state.posts, key = { it.eventId.value }) { post ->
                    SetkaFeedPostItem(
                        post = post,
                        eventSink = { event ->
                            when (event) {
                                is SetkaFeedEvents.ToggleLike -> onLike(event.eventId)
                                is SetkaFeedEvents.ToggleSubscribe -> onSubscribe(event.roomId, event.subscribed)
                                else -> Unit
                            }
                        },
                        onOpenChannel = { onOpenChannel(it.roomId) },
                        onOpenPostComments = onOpenPostComments,
                        onSharePost = onSharePost,
                    )
                }
            }
        }
    }
}

/** One post of the feed: its card, whose actions become feed events; a post shown is counted as viewed once. */
@Composable
private fun SetkaFeedPostItem(
    post: SetkaFeedPost,
    eventSink: (SetkaFeedEvents) -> Unit,
    onOpenChannel: (SetkaFeedPost) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
) {
    // Keyed on the event ID, so recomposing the same post with new counts does not send it again.
    // A lazy row that scrolls out of composition and back does send it again.
    LaunchedEffect(post.eventId) { eventSink(SetkaFeedEvents.RecordView(post.eventId)) }
    SetkaFeedPostCard(
        post = post,
        onChannelClick = { onOpenChannel(post) },
        onSubscribeClick = { eventSink(SetkaFeedEvents.ToggleSubscribe(post.roomId, !post.subscribed)) },
        onLikeClick = { eventSink(SetkaFeedEvents.ToggleLike(post.eventId)) },
        onCommentClick = { onOpenPostComments(post.roomId, post.eventId) },
        onShareClick = { onSharePost(post.roomId, post.eventId) },
        onOpenPost = { onOpenPostComments(post.roomId, post.eventId) },
        modifier = Modifier.padding(horizontal = 16.dp),
    )
}

/**
 * How long the double-tap heart stays raised before it starts fading out.
 */
private const val DOUBLE_TAP_HEART_DURATION_MS = 700L

@Composable
private fun SetkaFeedPostMedia(
    mediaMxc: String,
    onOpenPost: () -> Unit,
    onDoubleTapLike: () -> Unit,
) {
    // Kept only for this composition; the heart is not restored after recreation.
    var showHeart by remember { mutableStateOf(false) }

    // Fades the heart in and out over 300 ms each time showHeart flips.
    val heartAlpha by animateFloatAsState(
        targetValue = if (showHeart) 1f else 0f,
        animationSpec = tween(300),
        label = "feedHeartAlpha",
    )

    // Убираем сердце через DOUBLE_TAP_HEART_DURATION_MS мс
    LaunchedEffect(showHeart) {
        // The effect is keyed on showHeart, so a second double tap while the heart is still shown
        // sets an unchanged value, does not restart the effect and does not extend the 700 ms.
        if (showHeart) {
            delay(DOUBLE_TAP_HEART_DURATION_MS)
            showHeart = false
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(onOpenPost, onDoubleTapLike) {
                // With onDoubleTap set, detectTapGestures holds a single tap until the double-tap
                // timeout passes, so opening the post is slightly delayed and a double tap does
                // not also open it.
                detectTapGestures(
                    onTap = { onOpenPost() },
                    onDoubleTap = {
                        showHeart = true
                        onDoubleTapLike()
                    },
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        AsyncImage(
            model = MediaRequestData(
                source = MediaSource(mediaMxc),
                kind = MediaRequestData.Kind.Content,
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )

        // The icon is dropped once the fade reaches zero. While visible, the tint's alpha rises
        // from 0.45 to 1 and graphicsLayer multiplies it again by heartAlpha; at heartAlpha 0.5
        // the tint alpha is 0.725 and the drawn opacity about 0.36.
        if (heartAlpha > 0f) {
            Icon(
                imageVector = CompoundIcons.FavouriteSolid(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(72.dp)
                    .graphicsLayer { alpha = heartAlpha },
                tint = Color.Red.copy(alpha = 0.45f + heartAlpha * 0.55f),
            )
        }
    }
}

/**
 * Draws one post as a rounded card: a header with the channel's avatar, name, category and join
 * button, optional image, body text, and a footer with likes, comments, share and views. The card
 * holds no state of its own; every tap goes to one of the given callbacks, and counts and flags
 * come from the post as passed in.
 */
@Composable
fun SetkaFeedPostCard(
    post: SetkaFeedPost,
    onChannelClick: () -> Unit,
    onSubscribeClick: () -> Unit,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onOpenPost: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ElementTheme.colors.bgSubtleSecondary)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The room ID is the avatar's identity, so a room without an image or name still gets
            // a stable generated avatar.
            Avatar(
                avatarData = AvatarData(
                    id = post.roomId.value,
                    name = post.channelName,
                    url = post.channelAvatar,
                    size = AvatarSize.RoomListItem,
                ),
                avatarType = AvatarType.Room(),
                modifier = Modifier.clickable(onClick = onChannelClick),
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
                    .clickable(onClick = onChannelClick),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Falls back to the raw room ID when the post has no channel name.
                Text(
                    text = post.channelName ?: post.roomId.value,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                post.categoryLabel?.let { label ->
                    Text(
                        text = label,
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            // The label comes from isMember and the button is disabled for members, so from this
            // card it can only be used to join, even though the callback sends a subscription
            // toggle.
            TextButton(
                text = stringResource(
                    if (post.isMember) {
                        R.string.screen_home_feed_in_channel
                    } else {
                        R.string.screen_home_feed_join
                    },
                ),
                enabled = !post.isMember,
                onClick = onSubscribeClick,
            )
        }
        // Media is shown only for m.image and m.video messages that carry a media URI; other
        // message types show text only.
        val showImage = post.mediaMxc != null && (post.msgtype == "m.image" || post.msgtype == "m.video")
        // Repeating the null check lets Kotlin smart-cast post.mediaMxc to a non-null String for
        // the call below.
        if (showImage && post.mediaMxc != null) {
            Spacer(modifier = Modifier.height(8.dp))
            // A single tap opens the post, while a double tap likes a post not yet liked through
            // the same callback as the like button.
            SetkaFeedPostMedia(
                mediaMxc = post.mediaMxc,
                onOpenPost = onOpenPost,
                onDoubleTapLike = { if (!post.liked) onLikeClick() },
            )
        }
        // A blank body adds neither text nor spacer, so a media-only post ends at the image.
        if (post.body.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                modifier = Modifier.clickable(onClick = onOpenPost),
                text = post.body,
                maxLines = 8,
                overflow = TextOverflow.Ellipsis,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .clickable(onClick = onLikeClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Filled, critical-coloured heart when liked, outline in the secondary icon colour
                // when not; the whole row, count included, toggles the like.
                val likeIcon = if (post.liked) CompoundIcons.FavouriteSolid() else CompoundIcons.Favourite()
                Icon(
                    imageVector = likeIcon,
                    contentDescription = stringResource(R.string.screen_home_feed_like),
                    modifier = Modifier.size(24.dp),
                    tint = if (post.liked) {
                        ElementTheme.colors.textCriticalPrimary
                    } else {
                        ElementTheme.colors.iconSecondary
                    },
                )
                // Zero likes and zero comments show the icon alone, while the view count below is
                // shown even when it is zero.
                if (post.likeCount > 0) {
                    Text(
                        text = post.likeCount.toString(),
                        modifier = Modifier.padding(start = 4.dp),
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .clickable(onClick = onCommentClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.Chat(),
                    contentDescription = stringResource(R.string.screen_home_feed_comment),
                    modifier = Modifier.size(24.dp),
                )
                if (post.commentCount > 0) {
                    Text(
                        text = post.commentCount.toString(),
                        modifier = Modifier.padding(start = 4.dp),
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .clickable(onClick = onShareClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.ShareAndroid(),
                    contentDescription = stringResource(R.string.screen_home_feed_share),
                    modifier = Modifier.size(24.dp),
                )
            }
            // The weighted spacer takes all leftover width, which pushes the view counter to the
            // end of the footer.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.VisibilityOn(),
                    contentDescription = stringResource(R.string.screen_home_feed_views),
                    modifier = Modifier.size(24.dp),
                    tint = ElementTheme.colors.iconSecondary,
                )
                Text(
                    text = post.viewCount.toString(),
                    modifier = Modifier.padding(start = 4.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
        }
    }
}
