package io.element.android.features.home.impl.feed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.R
import io.element.android.features.home.impl.channels.SetkaPublicChannelsContentView
import io.element.android.features.home.impl.channels.SetkaPublicChannelsState
import io.element.android.libraries.designsystem.icons.CommonDrawables
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.ui.strings.CommonStrings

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
    // While search is open it replaces the whole feed. The early return means no pager state is
    // remembered in this branch.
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

    val selectedTab = state.selectedTab
    // Page index and tab ordinal are the same number, so the order of SetkaFeedTab entries sets
    // both the tab order and the page order. Because the pager is created with selectedTab as its
    // first page, it reopens on the selected tab after the search overlay closes.
    val pagerState = rememberPagerState(
        initialPage = selectedTab.ordinal,
        pageCount = { SetkaFeedTab.entries.size },
    )
    // Scroll the pager when the selected tab changes from outside
    LaunchedEffect(selectedTab) {
        // Skips the animation when the pager is already on the selected page, for example after a
        // swipe that the effect below has just reported back.
        if (pagerState.currentPage != state.selectedTab.ordinal) {
            pagerState.animateScrollToPage(state.selectedTab.ordinal)
        }
    }
    // Report the settled pager page back as the selected tab
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        // Only a settled page is reported. While a swipe or a programmatic scroll is still moving,
        // currentPage can pass through tabs in between, and reporting those would send extra
        // SelectTab events and restart the effect above mid-animation.
        if (!pagerState.isScrollInProgress) {
            // Page indexes always fit because pageCount is the size of SetkaFeedTab.entries.
            val tab = SetkaFeedTab.entries[pagerState.currentPage]
            // Sends SelectTab only on a real change, so a settled page that already matches the
            // state does not produce a redundant event.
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
                // With weight(1f), the tab row takes the remaining width, so the search button
                // keeps its own size at the end of the row.
                ScrollableTabRow(
                    selectedTabIndex = state.selectedTab.ordinal,
                    modifier = Modifier.weight(1f),
                    containerColor = ElementTheme.colors.bgCanvasDefault,
                    contentColor = ElementTheme.colors.textPrimary,
                    edgePadding = 0.dp,
                ) {
                    // Tabs are built in entries order so that each tab lines up with its pager
                    // page.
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
                IconButton(
                    onClick = { state.eventSink(SetkaFeedEvents.OpenSearch) },
                ) {
                    Icon(
                        resourceId = CommonDrawables.ic_search,
                        contentDescription = stringResource(CommonStrings.action_search),
                        tint = ElementTheme.colors.iconPrimary,
                    )
                }
            }
            // One page on each side of the visible one stays composed, so the neighbouring tab is
            // ready to show when a swipe starts.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                beyondViewportPageCount = 1,
            ) { page ->
                when (SetkaFeedTab.entries[page]) {
                    SetkaFeedTab.Recommended -> {
                        // Recommended and Subscriptions receive the same posts, loading, error and
                        // nextBatch values. The tab argument is the only thing that differs
                        // between the two pages.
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
                        // Until channels state is available, the Channels page shows a centred
                        // spinner in its place.
                        if (channelsState != null) {
                            SetkaPublicChannelsContentView(
                                state = channelsState,
                                onOpenChannel = onOpenChannel,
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
