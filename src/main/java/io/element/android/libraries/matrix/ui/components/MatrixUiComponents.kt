/*
 * Small Compose pieces for Matrix screens: an editable room or space avatar, a space header, an
 * inviter line, a loading placeholder for a user header and a removable chosen user. Each draws
 * only what its arguments give it and sends taps back through the callbacks passed in. The
 * previews at the end show each one.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.model.InviteSender

/** A room's or space's avatar with an edit badge; a tap edits it. */
@Composable
fun EditableOrgAvatar(avatarData: AvatarData, onEdit: () -> Unit, modifier: Modifier = Modifier) {
    // The whole avatar, badge included, is the tap target.
    Box(modifier.clickable(onClick = onEdit)) {
        Avatar(avatarData, AvatarType.Room())
        // The badge sits on the avatar's bottom-end corner, clipped to a circle over a subtle
        // background.
        Box(Modifier.align(Alignment.BottomEnd).clip(CircleShape).background(ElementTheme.colors.bgSubtlePrimary)) {
            `ComposableSingletons$EditableOrgAvatarKt`.editIcon()
        }
    }
}

/** A space's header: its avatar, name, and how many rooms and members it has. */
@Composable
fun OrganizationHeader(avatarData: AvatarData, name: String?, numberOfRooms: Int, numberOfMembers: Int, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Avatar(avatarData, AvatarType.Room())
        // With no name, the avatar's id is shown instead.
        Text(name ?: avatarData.id, style = ElementTheme.typography.fontHeadingLgBold)
        // Shows only the two counts, joined by a middle dot, with no words around them.
        Text("$numberOfRooms · $numberOfMembers", color = ElementTheme.colors.textSecondary)
    }
}

/** Who invited the user, in a line. */
@Composable
fun InviteSenderView(inviteSender: InviteSender, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Avatar(inviteSender.avatarData, AvatarType.User)
        Text("${inviteSender.displayName} (${inviteSender.userId.value})", style = ElementTheme.typography.fontBodyMdRegular)
    }
    // The reason is emitted outside the Row, so the caller's layout decides where it lands; with
    // no reason, nothing is drawn.
    inviteSender.membershipChangeReason?.let { Text(it, color = ElementTheme.colors.textSecondary) }
}

/** The place of a user's header while their profile loads. */
@Composable
fun MatrixUserHeaderPlaceholder(modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The grey circle takes the size of a user header avatar, and the bar below stands where
        // the name goes.
        Box(Modifier.size(AvatarSize.UserHeader.dp).clip(CircleShape).background(ElementTheme.colors.bgSubtleSecondary))
        Spacer(Modifier.height(12.dp))
        Box(Modifier.width(120.dp).height(20.dp).clip(RoundedCornerShape(4.dp)).background(ElementTheme.colors.bgSubtleSecondary))
    }
}

/** A user chosen in a list, with a control to take them out when [canRemove]. */
@Composable
fun SelectedUser(matrixUser: MatrixUser, canRemove: Boolean, onUserRemove: (MatrixUser) -> Unit, modifier: Modifier = Modifier) {
    // The item is fixed at 64 dp wide, and the name below is held to one line.
    Column(modifier.width(64.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Tapping the avatar removes the user; the click is disabled when canRemove is false.
        Box(Modifier.clickable(enabled = canRemove) { onUserRemove(matrixUser) }) {
            // The avatar data is built here from the user, at list-item size.
            Avatar(AvatarData(matrixUser.userId.value, matrixUser.displayName, matrixUser.avatarUrl, AvatarSize.UserListItem), AvatarType.User)
        }
        // Falls back to the user id when there is no display name.
        Text(matrixUser.displayName ?: matrixUser.userId.value, maxLines = 1, style = ElementTheme.typography.fontBodySmRegular)
    }
}

/**
 * Previews of the components above, each shown through ElementPreview.
 */
@PreviewsDayNight
@Composable
internal fun EditableOrgAvatarPreview() = ElementPreview(content = `ComposableSingletons$EditableOrgAvatarKt`.editableOrgAvatarSample)

@PreviewsDayNight
@Composable
internal fun OrganizationHeaderPreview() = ElementPreview(content = `ComposableSingletons$OrganizationHeaderKt`.organizationHeaderSample)

@PreviewsDayNight
@Composable
internal fun InviteSenderViewPreview() = ElementPreview(content = `ComposableSingletons$InviteSenderViewKt`.inviteSenderViewSample)

@PreviewsDayNight
@Composable
internal fun MatrixUserHeaderPlaceholderPreview() = ElementPreview(content = `ComposableSingletons$MatrixUserHeaderPlaceholderKt`.matrixUserHeaderPlaceholder)

@PreviewsDayNight
@Composable
internal fun SelectedUserPreview() = ElementPreview(content = `ComposableSingletons$SelectedUserKt`.selectedUserRemovable)
