/*
 * Renders three pieces of the feed screen in Compose: a horizontal strip of video bubbles, the
 * main post list, and a search overlay. The post list first chooses between an error message, an
 * empty message and a LazyColumn of cards. Each card reports its distance from the list's vertical
 * center through onCardsPositioned, measured against list coordinates held in a remembered state.
 * The search overlay reads its query from a caller-owned MutableState through two small helpers
 * and picks one of four views: error, no results, hint or results. User actions are passed up
 * through the callbacks the caller supplies.
 */
package io.element.android.features.home.impl.feed

/**
 * Shows a title above a horizontally scrolling row of bubbles, and a tap on a bubble opens its
 * channel by the post's roomId.
 */
@Composable
private fun SetkaFeedVideoSection(
    bubbles: List<SetkaFeedPost>,
    onOpenChannel: (String) -> Unit,
    modifier: Modifier,
) {
    Column(modifier = modifier) {
        SetkaFeedVideoSectionTitle()
        LazyRow(
            modifier = Modifier.padding(top = 10.dp),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Items are keyed by eventId, so these ids must be unique within bubbles, because
            // Compose rejects duplicate keys in a lazy list.
            items(
                items = bubbles,
                key = { it.eventId },
            ) { b ->
                SetkaFeedVideoBubble(
                    data = b,
                    onClick = { onOpenChannel(b.roomId) },
                )
            }
        }
    }
}

/**
 * Builds the main feed, where an error takes precedence over the posts: a non-null loadFeedError
 * shows the message even when posts is non-empty.
 */
@Composable
private fun SetkaFeedList(
    loadFeedError: String?,
    posts: List<SetkaFeedPost>,
    isEventSender: (String) -> Boolean,
    offeredRoomIds: Set<String>,
    hiddenEventIds: Set<String>,
    onCardsPositioned: (Int, Map<String, Float>) -> Unit,
    onOpenChannel: (String) -> Unit,
    onSubscribe: (String, String) -> Unit,
    onLike: (String) -> Unit,
    onOpenPostComments: (String, String) -> Unit,
    onSharePost: (String, String) -> Unit,
    paddingValues: PaddingValues,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    if (loadFeedError != null) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(horizontal = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = stringResource(R.string.screen_home_feed_load_error, loadFeedError),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        }
    } else if (posts.isEmpty()) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(horizontal = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.screen_home_feed_empty),
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
    } else {
        // Holds the LazyColumn's layout coordinates; they stay null until the list is first
        // positioned, and card position reports are skipped until then.
        val listCoordinates = androidx.compose.runtime.remember {
            androidx.compose.runtime.mutableStateOf<androidx.compose.ui.layout.LayoutCoordinates?>(null)
        }
        LazyColumn(
            state = listState,
            modifier = modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .onGloballyPositioned { listCoordinates.value = it },
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Indexed items are used because the index is needed both for the position report and
            // for the last-item check that follows.
            itemsIndexed(
                items = posts,
                key = { _, post -> post.eventId },
            ) { index, post ->
                val subscribePagerView = shouldContinueSubscribeCard(
                    isChannelPreviewEmpty = post.isChannelPreviewEmpty,
                    roomId = post.roomId,
                    offeredRoomIds = offeredRoomIds,
                )
                // Visibility comes from shouldShowFeedItem with hiddenEventIds, so a hidden post
                // is animated rather than dropped from posts, and the indexes of the other items
                // do not change.
                AnimatedVisibility(
                    modifier = Modifier.fillMaxWidth(),
                    visible = shouldShowFeedItem(
                        eventId = post.eventId,
                        hiddenEventIds = hiddenEventIds,
                    ),
                ) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Owner actions are enabled from isEventSender called with the post's
                        // eventId.
                        SetkaFeedPostCard(
                            data = post,
                            canManageAsOwner = isEventSender(post.eventId),
                            onOpenChannel = onOpenChannel,
                            onSubscribe = onSubscribe,
                            onLike = onLike,
                            onOpenPostComments = onOpenPostComments,
                            onShareClick = onSharePost,
                            modifier = Modifier.onGloballyPositioned { coords ->
                                val viewport = listCoordinates.value ?: return@onGloballyPositioned
                                // localPositionOf maps the card's origin into the list's
                                // coordinate space, so top is measured from the list's top edge
                                // and is negative once the card scrolls above it. Each report
                                // carries a single entry for this card only.
                                val top = viewport.localPositionOf(coords, androidx.compose.ui.geometry.Offset.Zero).y
                                // Distance between the card's vertical center and the list viewport's
                                // vertical center. For a 1000px viewport and a card at top 300 with
                                // height 200, the result is |300 + 100 - 500| = 100.
                                val distanceToViewportCenter = kotlin.math.abs(
                                    top + coords.size.height / 2f - viewport.size.height / 2f,
                                )
                                // Report this card's distance from the center of the list viewport.
                                onCardsPositioned(index, mapOf(post.eventId to distanceToViewportCenter))
                            },
                        )
                        // The channel pager row goes under a card only when the flag is set and
                        // the card is not the last one; with 5 posts, the card at index 4 never
                        // gets the row.
                        if (subscribePagerView && index < posts.lastIndex) {
                            Spacer(modifier = Modifier.size(8.dp))
                            SetkaChannelDealPagerRow(
                                onChannelTitleClick = onOpenChannel,
                                modifier = Modifier.fillMaxWidth(),
                            )
                            Spacer(modifier = Modifier.size(8.dp))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Reading value inside a composable subscribes that composable to later changes of the query.
 */
private fun currentSearchQuery(debouncedQuery: MutableState<String>): String = debouncedQuery.value

/**
 * Writing value makes every composable that read the query through currentSearchQuery recompose.
 */
private fun setSearchQuery(debouncedQuery: MutableState<String>, s: String) {
    debouncedQuery.value = s
}

/**
 * Fills the search overlay, where the branch order decides what is shown when several conditions
 * hold at the same time.
 */
@Composable
private fun SetkaFeedSearchOverlayContent(
    isSearching: Boolean,
    searchError: String?,
    results: List<SetkaFeedPost>,
    onOpenChannel: (String) -> Unit,
    onSubscribe: (String, String) -> Unit,
    onLike: (String) -> Unit,
    onOpenPostComments: (String, String) -> Unit,
    onSharePost: (String, String) -> Unit,
    debouncedQuery: MutableState<String>,
    padding: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
    ) {
        // The progress bar sits above whichever branch follows, so existing results stay visible
        // while a new search runs.
        if (isSearching) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The error shows only when there are no results. With an error, 3 results and the query
        // "ab", the next two branches fail, and the stale results list is shown instead of the
        // error.
        if (searchError != null && results.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.screen_home_feed_load_error, searchError),
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }
        } else if (currentSearchQuery(debouncedQuery).length >= 2 && results.isEmpty() && !isSearching) {
            // The no-results message needs a query of at least 2 characters, no results and no
            // search in progress. While a search runs, it falls through to an empty results list
            // under the progress bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.screen_home_feed_search_empty),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        } else if (currentSearchQuery(debouncedQuery).length < 2) {
            // Queries shorter than 2 characters, the empty query included, show the hint whatever
            // the results hold.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.screen_home_feed_search_hint),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
            }
        } else {
            // Results are keyed by eventId, so a repeated event in one result set would break the
            // list.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(
                    items = results,
                    key = { it.eventId },
                ) { p ->
                    SetkaFeedSearchItem(
                        data = p,
                        onOpenChannel = onOpenChannel,
                        onSubscribe = onSubscribe,
                        onLike = onLike,
                        onOpenComments = onOpenPostComments,
                        onShareClick = onSharePost,
                    )
                }
            }
        }
    }
}

