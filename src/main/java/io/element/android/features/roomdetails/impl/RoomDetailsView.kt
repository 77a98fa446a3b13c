/*
 * Draws the room details page from RoomDetailsState: header, topic or channel about section, edit
 * links, mute switch, join requests, wallpaper choice, contact toggle, members and the leave row.
 * Every control either calls a navigation lambda or sends an event through state.eventSink, and
 * the view keeps no state of its own. The leave confirmation dialog sits outside the page. It
 * appears while leaveRoomState holds a room id, and its buttons send straight to
 * leaveRoomState.eventSink.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.roomdetails.impl.channel.SetkaChannelAboutSection
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.components.preferences.PreferenceCategory
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun RoomDetailsView(
    state: RoomDetailsState,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    onSecurityAndPrivacyClick: () -> Unit,
    onMemberClick: (UserId) -> Unit,
    modifier: Modifier = Modifier,
) {
    PreferencePage(title = stringResource(R.string.screen_room_details_title), onBackClick = onBackClick, modifier = modifier) {
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Avatar(AvatarData(state.roomId.value, state.roomName, state.roomAvatarUrl, AvatarSize.UserHeader), AvatarType.Room())
            // Falls back to the room id when the room has no name.
            Text(state.roomName ?: state.roomId.value, style = ElementTheme.typography.fontHeadingLgBold)
            state.canonicalAlias?.let { Text(it.value, color = ElementTheme.colors.textSecondary) }
        }
        // Channels always show their about section, whatever the topic state. For other rooms only
        // an existing topic gets a row, so CanAddTopic and Hidden draw nothing here.
        if (state.isChannel) {
            // The section's action opens the edit screen, just like the edit row does.
            SetkaChannelAboutSection(state.roomTopic, state.memberCount, onActionClick = { onEditClick() })
        } else if (state.roomTopic is RoomTopicState.ExistingTopic) {
            ListItem(headlineContent = { Text(stringResource(R.string.screen_room_details_topic_title)) }, supportingContent = { Text(state.roomTopic.topic) })
        }
        // Both rows need the right to change the room name, the same check the presenter uses for
        // canEdit.
        if (state.canEdit) {
            ListItem(headlineContent = { Text(stringResource(R.string.screen_room_details_edit_room_title)) }, onClick = onEditClick)
            ListItem(headlineContent = { Text(stringResource(R.string.screen_room_details_security_and_privacy_title)) }, onClick = onSecurityAndPrivacyClick)
        }
        // The switch sends the value it moves to, while a tap on the row flips the current value.
        // For example, with isMuted true both send UnmuteNotification.
        ListItem(
            headlineContent = { Text(stringResource(CommonStrings.common_mute)) },
            trailingContent = ListItemContent.Switch(state.isMuted, onChange = { mute ->
                state.eventSink(if (mute) RoomDetailsEvent.MuteNotification else RoomDetailsEvent.UnmuteNotification)
            }),
            onClick = { state.eventSink(if (state.isMuted) RoomDetailsEvent.UnmuteNotification else RoomDetailsEvent.MuteNotification) },
        )
        // Hidden when no member is knocking.
        if (state.knockRequestsCount > 0) {
            ListItem(headlineContent = { Text(stringResource(R.string.screen_room_details_requests_to_join_title)) }, trailingContent = ListItemContent.Text(state.knockRequestsCount.toString()))
        }
        PreferenceCategory(title = stringResource(R.string.screen_room_details_wallpaper_title)) {
            // One row is selected when the stored style is one of these three; any other stored
            // value leaves all three unselected. Tapping a row sends its style even when it is
            // already chosen.
            listOf(
                "auto" to R.string.screen_room_details_wallpaper_auto,
                "light" to R.string.screen_room_details_wallpaper_light,
                "dark" to R.string.screen_room_details_wallpaper_dark,
            ).forEach { (style, title) ->
                ListItem(
                    headlineContent = { Text(stringResource(title)) },
                    leadingContent = ListItemContent.RadioButton(selected = state.wallpaper == style),
                    onClick = { state.eventSink(RoomDetailsEvent.SetWallpaper(style)) },
                )
            }
        }
        // Shown only for a direct chat with a known partner. The label follows whether the room is
        // already a contact.
        if (state.canToggleContact) {
            ListItem(
                headlineContent = { Text(stringResource(if (state.isInContacts) R.string.screen_room_details_remove_from_contacts else R.string.screen_room_details_add_to_contacts)) },
                onClick = { state.eventSink(RoomDetailsEvent.ToggleContact) },
            )
        }
        PreferenceCategory(title = stringResource(R.string.screen_room_member_list_room_members_header_title)) {
            // Lists only joined members, as filtered by the presenter. A member without a display
            // name shows its user id instead.
            state.members.forEach { member ->
                ListItem(
                    headlineContent = { Text(member.displayName ?: member.userId.value) },
                    leadingContent = ListItemContent.Custom {
                        Avatar(AvatarData(member.userId.value, member.displayName, member.avatarUrl, AvatarSize.UserListItem), AvatarType.User)
                    },
                    onClick = { onMemberClick(member.userId) },
                )
            }
        }
        // The label says conversation for a direct chat and room otherwise. A tap only asks for
        // confirmation; it does not leave yet.
        ListItem(
            headlineContent = {
                Text(stringResource(if (state.roomType is RoomDetailsType.Dm) R.string.screen_room_details_leave_conversation_title else R.string.screen_room_details_leave_room_title))
            },
            style = ListItemStyle.Destructive,
            onClick = { state.eventSink(RoomDetailsEvent.LeaveRoom) },
        )
    }
    // Submit leaves the room with the id being confirmed, and cancel hides the dialog.
    state.leaveRoomState.confirmingRoomId?.let { roomId ->
        ConfirmationDialog(
            content = stringResource(R.string.screen_room_details_leave_room_title),
            submitText = stringResource(CommonStrings.action_leave),
            onSubmit = { state.leaveRoomState.eventSink(LeaveRoomEvent.LeaveRoom(roomId)) },
            onCancel = { state.leaveRoomState.eventSink(LeaveRoomEvent.HideConfirmation) },
        )
    }
}
