/*
 * Renders the public channel screen from a SetkaPublicChannelsState by choosing one of four
 * layouts in a fixed order: a spinner, an error with retry, an empty message, or a scrolling list
 * of channels. Row taps hand the channel's RoomId to the caller. Retry and load more are not
 * handled here; they go back as events through state.eventSink, and the screen changes only when a
 * new state arrives. PublicChannelRow draws each list entry from a RoomDescription.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.features.home.impl.R
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * The when branches are tested top to bottom, so their order sets priority. If the list is empty,
 * loading is true and loadError is also set, the spinner wins. The error and empty layouts appear
 * only while channels is empty. Once any channels are present, the list shows even during a reload
 * or after a later page fails.
 */
@Composable
fun SetkaPublicChannelsContentView(
    state: SetkaPublicChannelsState,
    onChannelClick: (RoomId) -> Unit,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // The list state is remembered before the when, so it is created at the same call site on
    // every composition. It keeps the list's scroll position across recompositions.
    val lazyState = rememberLazyListState()

    when {
        // Initial load: nothing yet, still fetching — show a spinner rather than
        // "error" or "empty".
        state.isLoading && state.channels.isEmpty() -> {
            // The caller's modifier and content padding are applied to the outer container of each
            // branch, and the spinner is centred inside the padded area.
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }

        // First-page failure with nothing to fall back on: explain + retry.
        state.loadError != null && state.channels.isEmpty() -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .padding(horizontal = 32.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // When displayCode is null, orEmpty still supplies a string argument to the
                // formatted error message.
                Text(
                    text = stringResource(
                        R.string.screen_home_public_channels_load_error,
                        state.loadError?.displayCode.orEmpty(),
                    ),
                    color = io.element.android.compound.theme.ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = io.element.android.compound.theme.ElementTheme.typography.fontBodyMdRegular,
                )
                // Sends Retry to the presenter. The layout stays on this branch until a new state
                // brings loading or channels.
                TextButton(
                    text = stringResource(CommonStrings.action_retry),
                    onClick = { state.eventSink(SetkaPublicChannelsEvents.Retry) },
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
        }

        // Reached only when not loading and loadError is null, so the first fetch succeeded with
        // zero results.
        state.channels.isEmpty() -> {
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.screen_home_public_channels_empty),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    color = io.element.android.compound.theme.ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = io.element.android.compound.theme.ElementTheme.typography.fontBodyMdRegular,
                )
            }
        }

        else -> {
            // The caller's padding is applied as a modifier. The extra 80.dp bottom inset lets the
            // last row and the footer scroll clear of that space.
            LazyColumn(
                modifier = modifier.fillMaxSize().padding(contentPadding),
                state = lazyState,
                // Leave room at the bottom so the last row isn't hidden.
                contentPadding = PaddingValues(bottom = 80.dp),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // Rows are keyed by the room id string, so existing rows keep their identity when
                // more pages are appended. LazyColumn requires unique keys, so the same roomId
                // must not appear twice in channels.
                items(
                    items = state.channels,
                    key = { it.roomId.value },
                ) { channel ->
                    PublicChannelRow(
                        channel = channel,
                        onClick = { onChannelClick(channel.roomId) },
                    )
                }
                // "Load more" footer button for explicit pagination.
                if (state.displayLoadMoreIndicator) {
                    // A fixed key gives the footer a stable identity apart from the room id keys.
                    item(key = "load_more") {
                        // This button is the only trigger for the next page. Nothing loads
                        // automatically when the user scrolls to the end.
                        TextButton(
                            text = stringResource(R.string.screen_home_public_channels_load_more),
                            onClick = { state.eventSink(SetkaPublicChannelsEvents.LoadMore) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one channel as a list item. The headline comes from SetkaChannelConfig.displayChannelName,
 * which is passed the channel's name and topic, with the alias and then the room id as fallback.
 * The supporting line joins the displayed topic and a member count.
 */
@Composable
fun PublicChannelRow(
    channel: RoomDescription,
    onClick: () -> Unit,
) {
    // Supporting text example: a topic "News" with 12 members gives "News · " followed by the
    // plural text for 12. A null or blank topic leaves only the member text. The plural form is
    // chosen from numberOfMembers clamped to at least 0, but the raw value is what gets formatted.
    // Setting minLines = 2 gives every row the same minimum height.
    ListItem(
        headlineContent = {
            Text(
                io.element.android.appconfig.SetkaChannelConfig.displayChannelName(
                    name = channel.name,
                    topic = channel.topic,
                    fallback = channel.alias?.value ?: channel.roomId.value,
                ),
            )
        },
        supportingContent = {
            val topic = io.element.android.appconfig.SetkaChannelConfig.displayTopic(channel.topic)
            // Member count shown next to the topic.
            val members = pluralStringResource(
                id = R.plurals.screen_home_public_channels_members,
                count = channel.numberOfMembers.toInt().coerceAtLeast(0),
                channel.numberOfMembers,
            )
            Text(
                text = listOfNotNull(topic?.takeIf { it.isNotBlank() }, members).joinToString(" · "),
                minLines = 2,
            )
        },
        leadingContent = ListItemContent.Custom {
            // The avatar data is requested at the room list item size, so it matches the avatar's
            // rendered size.
            Avatar(
                avatarData = channel.avatarData(AvatarSize.RoomListItem),
                avatarType = AvatarType.Room(),
            )
        },
        onClick = onClick,
    )
}
