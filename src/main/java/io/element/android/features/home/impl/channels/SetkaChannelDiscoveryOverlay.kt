/*
 * Shows a full-screen browser of public channels while `visible` is true, keeping the list, paging
 * token, loading flags and error in remembered Compose state. Text typed in the top bar is
 * debounced into `searchQuery`, which keys an effect that reloads from the first page, while the
 * load-more button appends the next page using the stored `nextBatch` token. Both paths go through
 * `fetchChannels`, which uses a generation counter so only the newest reset's results land. The
 * body shows one of four views in priority order: spinner, error with retry, empty message, or the
 * list.
 */
package io.element.android.features.home.impl.channels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.R
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun SetkaChannelDiscoveryOverlay(
    visible: Boolean,
    onDismiss: () -> Unit,
    onChannelClick: (RoomId) -> Unit,
    loadChannels: SetkaChannelDiscoveryLoader,
    modifier: Modifier = Modifier,
) {
    // Returning before any `remember` means all state below leaves the composition when hidden, so
    // each reopening starts fresh in the loading state with an empty query.
    if (!visible) {
        return
    }

    var channels by remember { mutableStateOf<ImmutableList<RoomDescription>>(persistentListOf()) }
    // Starts true so the first frame shows the spinner rather than the empty message before the
    // first fetch has run.
    var isLoading by remember { mutableStateOf(true) }
    var isLoadingMore by remember { mutableStateOf(false) }
    var loadError by remember { mutableStateOf<SetkaChannelLoadFailure?>(null) }
    // Null means there is no further page, which also hides the load-more item.
    var nextBatch by remember { mutableStateOf<String?>(null) }
    // Bumped on every reset; each fetch captures it before suspending and compares afterwards.
    var fetchGeneration by remember { mutableStateOf(0) }

    val queryState = rememberTextFieldState()
    // Holds only the settled text, while `queryState` holds every keystroke.
    var searchQuery by remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()

    // Only update the search term once typing has settled.
    LaunchedEffect(queryState) {
        // Because `distinctUntilChanged` comes after `debounce`, typing "ab", then "abc", then
        // back to "ab" within the window emits nothing new and triggers no refetch; the initial ""
        // also matches the starting value.
        snapshotFlow { queryState.text.toString() }
            .debounce(350)
            .distinctUntilChanged()
            .collect { value -> searchQuery = value }
    }

    // A reset clears the token and error up front, so a failing page never inherits stale paging;
    // an append keeps the current list and only flips `isLoadingMore`, which swaps the button for
    // a spinner.
    suspend fun fetchChannels(reset: Boolean) {
        if (reset) {
            fetchGeneration++
            isLoading = true
            isLoadingMore = false
            loadError = null
            nextBatch = null
        } else {
            isLoadingMore = true
        }

        val sinceToken = if (reset) null else nextBatch
        // A blank query such as "   " is sent as null, meaning unfiltered, while a non-blank one
        // is passed untrimmed.
        val queryDirectoryTerm = if (searchQuery.isBlank()) null else searchQuery
        val generation = fetchGeneration
        val result = loadChannels.load(sinceToken, queryDirectoryTerm)
        // A page that returns after a newer reset has started is dropped and leaves the state alone.
        if (generation != fetchGeneration) return
        // On success a reset replaces the list and an append merges it, dropping repeated room ids
        // and keeping the first copy, e.g. [A, B] plus page [B, C] gives [A, B, C]; this matters
        // because the list below keys items by room id and duplicate keys throw.
        result.fold(
            onSuccess = { page ->
                channels = if (reset) {
                    page.channels
                } else {
                    (channels + page.channels).distinctBy { room -> room.roomId }.toImmutableList()
                }
                nextBatch = page.nextBatch
                loadError = null
            },
            onFailure = { throwable ->
                if (reset) {
                    // Only a reset clears the list; a failed append keeps it, and since the error
                    // view needs an empty list, the append failure just brings back the load-more
                    // button with the old token for another try.
                    channels = persistentListOf()
                }
                loadError = throwable.toSetkaChannelLoadFailure()
            },
        )

        // Skipped for stale results, so the flags stay under the control of the newer fetch.
        isLoading = false
        isLoadingMore = false
    }

    // A change of settled query restarts this effect and cancels the running reset; appends and
    // retries launched from `coroutineScope` are not cancelled this way, which is why the
    // generation check exists.
    LaunchedEffect(visible, searchQuery) {
        if (visible) {
            fetchChannels(reset = true)
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            SetkaChannelDiscoveryTopBar(
                queryState = queryState,
                onClose = onDismiss,
            )
        },
    ) { padding ->
        when {
            // Order matters: loading wins over everything, and an error is shown full-screen only
            // when there is nothing to list.
            isLoading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            loadError != null && channels.isEmpty() -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.screen_home_public_channels_load_error, loadError?.displayCode.orEmpty()),
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                    // Runs in the composable's scope rather than the keyed effect, so a query
                    // change does not cancel it, but the generation check still discards it if a
                    // newer reset starts.
                    TextButton(
                        text = stringResource(io.element.android.libraries.ui.strings.R.string.action_retry),
                        onClick = { coroutineScope.launch { fetchChannels(reset = true) } },
                        modifier = Modifier.padding(top = 12.dp),
                    )
                }
            }
            channels.isEmpty() -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.screen_home_public_channels_empty),
                        modifier = Modifier.padding(horizontal = 32.dp),
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }
            else -> {
                // Remembered inside this branch, so scroll position is lost whenever a reset shows
                // the spinner, e.g. after a new search.
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    // Keys by room id, which is why appended pages are de-duplicated first.
                    items(channels, key = { it.roomId }) { channel ->
                        PublicChannelRow(
                            channel = channel,
                            onClick = {
                                onChannelClick(channel.roomId)
                                onDismiss()
                            },
                        )
                    }
                    // Shown only while a token exists; the last page returns a null `nextBatch`
                    // and removes it.
                    if (nextBatch != null) {
                        item(key = "load_more") {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (isLoadingMore) {
                                    CircularProgressIndicator()
                                } else {
                                    Button(
                                        text = stringResource(R.string.screen_home_public_channels_load_more),
                                        onClick = { coroutineScope.launch { fetchChannels(reset = false) } },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Search field in a rounded pill with back and close controls that both call `onClose`, writing
 * into the `TextFieldState` owned by the overlay.
 */
@Composable
private fun SetkaChannelDiscoveryTopBar(
    queryState: TextFieldState,
    onClose: () -> Unit,
) {
    TopAppBar(
        title = {
            val inputFocusRequester = remember { FocusRequester() }
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(999.dp),
                color = ElementTheme.colors.bgSubtleSecondary,
            ) {
                FilledTextField(
                    state = queryState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(inputFocusRequester),
                    placeholder = discoverHintText,
                    lineLimits = TextFieldLineLimits.SingleLine,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                        unfocusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                    ),
                )
            }
            LaunchedEffect(Unit) { inputFocusRequester.requestFocus() }
        },
        navigationIcon = {
            BackButton(onClick = onClose)
        },
        actions = {
            IconButton(onClick = onClose, content = discoveryCloseIcon)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = ElementTheme.colors.bgCanvasDefault,
        ),
    )
}
