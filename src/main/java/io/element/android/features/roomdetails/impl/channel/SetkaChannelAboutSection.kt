/*
 * Builds a channel "about" card inside a titled preference category from the room topic state and
 * the member count passed in. The card always shows the subscriber count. What follows depends on
 * the topic state: the topic text with clickable links, an empty-state message with an add-topic
 * row, or nothing. The add-topic row is the only interactive control, and it reports
 * RoomDetailsAction.AddTopic through onActionClick.
 */
package io.element.android.features.roomdetails.impl.channel

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.roomdetails.impl.R
import io.element.android.features.roomdetails.impl.RoomDetailsAction
import io.element.android.features.roomdetails.impl.RoomTopicState
import io.element.android.libraries.designsystem.components.ClickableLinkText
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.theme.components.IconSource
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Holds no state of its own beyond a remembered interaction source, so everything shown is driven
 * by the caller's roomTopic and memberCount on each recomposition.
 */
@Composable
fun SetkaChannelAboutSection(
    roomTopic: RoomTopicState,
    memberCount: Long,
    onActionClick: (RoomDetailsAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The top divider is turned off, so the category starts with its title instead of a separator
    // line.
    PreferenceCategory(
        modifier = modifier,
        title = stringResource(R.string.screen_setka_channel_about_title),
        showTopDivider = false,
    ) {
        // The card is inset 16dp from each side and rounded, and the inner column adds another
        // 16dp, so text sits 32dp from the screen edges horizontally.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(16.dp),
            color = ElementTheme.colors.bgSubtleSecondary,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The plural form is chosen from memberCount converted to Int, while the Long
                // itself fills the placeholder; for example, 1 selects the singular form and 5 the
                // plural form in English, both printing the exact count.
                Text(
                    text = pluralStringResource(
                        id = R.plurals.screen_setka_channel_about_subscribers,
                        count = memberCount.toInt(),
                        memberCount,
                    ),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmMedium,
                )
                // Only the subscriber line is unconditional; each topic state decides what is
                // appended below it.
                when (roomTopic) {
                    is RoomTopicState.ExistingTopic -> {
                        Text(
                            modifier = Modifier.padding(top = 12.dp),
                            text = stringResource(R.string.screen_setka_channel_about_description),
                            color = ElementTheme.colors.textSecondary,
                            style = ElementTheme.typography.fontBodySmMedium,
                        )
                        // The interaction source is remembered only while this branch stays in
                        // composition, so switching to another topic state discards it.
                        ClickableLinkText(
                            modifier = Modifier.padding(top = 4.dp),
                            text = roomTopic.topic,
                            interactionSource = remember { MutableInteractionSource() },
                            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                        )
                    }
                    RoomTopicState.CanAddTopic -> {
                        Text(
                            modifier = Modifier.padding(top = 12.dp),
                            text = stringResource(R.string.screen_setka_channel_about_empty),
                            color = ElementTheme.colors.textSecondary,
                            style = ElementTheme.typography.fontBodyMdRegular,
                        )
                        // Tapping this row is the single path from the card back to the caller,
                        // sending AddTopic so the caller can open topic editing.
                        ListItem(
                            modifier = Modifier.padding(top = 8.dp),
                            leadingContent = ListItemContent.Icon(IconSource.Vector(CompoundIcons.Plus())),
                            headlineContent = {
                                Text(stringResource(CommonStrings.action_add_topic))
                            },
                            onClick = { onActionClick(RoomDetailsAction.AddTopic) },
                        )
                    }
                    // A hidden topic leaves the card showing just the subscriber count.
                    RoomTopicState.Hidden -> Unit
                }
            }
        }
    }
}
