package io.element.android.features.home.impl.roomlist

import androidx.compose.runtime.Composable
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text

/** A DM shows its avatar round, as a user's; other rooms show theirs square. */
internal val RoomListRoomSummary.avatarType: AvatarType
    get() = if (isDm) AvatarType.User else AvatarType.Room()

/** One room of a list: its avatar, its name, [supportingText] on one line and its unread count. */
@Composable
internal fun RoomSummaryRow(room: RoomListRoomSummary, supportingText: String?, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(room.name ?: room.id) },
        supportingContent = supportingText?.let { { Text(it, maxLines = 1) } },
        leadingContent = ListItemContent.Custom { Avatar(avatarData = room.avatarData, avatarType = room.avatarType) },
        // The messages the user has not read yet.
        trailingContent = room.numberOfUnreadMessages.takeIf { it > 0 }?.let { ListItemContent.Text(it.toString()) },
        onClick = onClick,
    )
}
