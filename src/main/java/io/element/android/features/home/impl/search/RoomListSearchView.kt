/*
 * Draws the home search over the whole screen, but only while the presenter reports it open. Every
 * user action goes back as an event on the state's sink: back and the close button both toggle the
 * search, and the chips set the filter. Typing writes straight into the shared text field state
 * that the presenter watches. Results come as one list of rooms and users; each kind is drawn by
 * its own row and sends its id to the matching callback.
 */
package io.element.android.features.home.impl.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.R
import io.element.android.features.home.impl.roomlist.RoomSummaryRow
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.FilledTextField
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.ui.model.getAvatarData
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * The search of home, over the whole screen while it is shown: the query, the filter chips, then
 * the rooms and, for a query of two characters or more, the people of the user directory.
 */
@Composable
fun RoomListSearchView(
    state: RoomListSearchState,
    onRoomClick: (RoomId) -> Unit,
    onUserClick: (UserId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // When the search is closed nothing is composed, which also drops the back handler below.
    if (!state.isSearchActive) return
    // Back closes the search through the same toggle, which also clears the query and the filter.
    BackHandler { state.eventSink(RoomListSearchEvent.ToggleSearchVisibility) }
    // The canvas background covers what lies underneath, and the status bar padding keeps the
    // field below the status bar.
    Column(modifier = modifier.fillMaxSize().background(ElementTheme.colors.bgCanvasDefault).statusBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { state.eventSink(RoomListSearchEvent.ToggleSearchVisibility) }, content = closeIconLambda)
            // Bound to the state's TextFieldState itself, so no change callback is needed.
            FilledTextField(
                state = state.query,
                modifier = Modifier.weight(1f).padding(end = 16.dp),
                placeholder = { Text(stringResource(CommonStrings.action_search)) },
                lineLimits = TextFieldLineLimits.SingleLine,
            )
        }
        // Scrolls sideways when the chips are wider than the screen.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // One chip per filter, in declaration order; only the chip equal to the state's filter
            // is selected.
            RoomListSearchFilter.entries.forEach { filter ->
                FilterChip(
                    selected = filter == state.filter,
                    onClick = { state.eventSink(RoomListSearchEvent.SetFilter(filter)) },
                    label = { Text(stringResource(filter.labelRes)) },
                )
            }
        }
        LazyColumn {
            // Items have no key, so rows are tracked by their position. Rooms reuse the room
            // list's row, with the result's subtitle as its single line.
            items(state.results) { item ->
                when (item) {
                    is RoomListSearchResultItem.Room -> RoomSummaryRow(item.summary, item.subtitle, onClick = { onRoomClick(item.summary.roomId) })
                    is RoomListSearchResultItem.User -> ListItem(
                        headlineContent = { Text(item.matrixUser.displayName ?: item.matrixUser.userId.value) },
                        supportingContent = item.presenceText?.let { { Text(it) } },
                        leadingContent = ListItemContent.Custom {
                            // A user's avatar is drawn round, at the room list's size.
                            Avatar(avatarData = item.matrixUser.getAvatarData(AvatarSize.RoomListItem), avatarType = AvatarType.User)
                        },
                        onClick = { onUserClick(item.matrixUser.userId) },
                    )
                }
            }
        }
    }
}

/**
 * The when is exhaustive, so a new filter entry does not compile until it gets a label here.
 */
private val RoomListSearchFilter.labelRes
    get() = when (this) {
        RoomListSearchFilter.All -> R.string.screen_home_search_filter_all
        RoomListSearchFilter.People -> R.string.screen_home_search_filter_people
        RoomListSearchFilter.Channels -> R.string.screen_home_search_filter_channels
        RoomListSearchFilter.Spaces -> R.string.screen_home_search_filter_spaces
    }
