package io.element.android.features.home.impl.feed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

// Search overlay: debounces the typed query, reports it through onSearch,
// and lays out the search bar inside a scaffold with a top app bar.
@Composable
private fun SetkaFeedSearchOverlay(
    results: List<SetkaFeedPost>,
    isSearching: Boolean,
    searchError: String?,
    onSearch: (String) -> Unit,
    onDismiss: () -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
    onLike: (EventId) -> Unit,
    onSubscribe: (RoomId, Boolean) -> Unit,
    onOpenChannel: (RoomId) -> Unit,
    modifier: Modifier = Modifier,
) {
    val queryState = rememberTextFieldState()
    val debouncedQuery = rememberSaveable { mutableStateOf("") }
    // queryState stays the same object across recompositions, so this collector starts only once.
    LaunchedEffect(queryState) {
        // Emits only after typing pauses for 350 ms, so typing "cat" quickly yields just "cat".
        // Repeated text, such as after typing and deleting a character, is dropped.
        snapshotFlow { queryState.text.toString() }
            .debounce(350L)
            .distinctUntilChanged()
            .collectLatest { query ->
                debouncedQuery.value = query
            }
    }
    // Restarts only when the debounced query changes. A new onSearch lambda passed in alone does
    // not trigger a search.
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
                        FilledTextField(
                            state = queryState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester),
                            placeholder = {
                                Text(text = SETKA_FEED_SEARCH_PLACEHOLDER)
                            },
                            lineLimits = TextFieldLineLimits.SingleLine,
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                                unfocusedContainerColor = ElementTheme.colors.bgSubtleSecondary,
                            ),
                        )
                    }
                    LaunchedEffect(Unit) {
                        // Runs after the field has been composed with focusRequester attached. It
                        // runs once each time the title enters composition.
                        focusRequester.requestFocus()
                    }
                },
                navigationIcon = {
                    BackButton(onClick = onDismiss)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ElementTheme.colors.bgCanvasDefault,
                ),
            )
        }
    ) { paddingValues ->
        SetkaFeedSearchOverlayPosts(
            state = FeedState(
                isLoading = isSearching,
                errorText = searchError,
                fallbackText = SETKA_FEED_SEARCH_EMPTY,
                posts = results,
            ),
            onSubscribe = onSubscribe,
            onOpenChannel = onOpenChannel,
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
            onLike = onLike,
            contentPadding = paddingValues,
        )
    }
}
