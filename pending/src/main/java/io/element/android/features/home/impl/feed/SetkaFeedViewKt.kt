package io.element.android.features.home.impl.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * A feed card for one channel post with a channel header, optional media, body text and an action
 * row. Every interaction is passed out through callbacks.
 */
@Composable
fun SetkaFeedPostCard(
    post: SetkaFeedPost,
    onChannelClick: () -> Unit,
    onSubscribeClick: () -> Unit,
    onLikeClick: () -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onOpenPost: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill takes the rounded corners; padding comes last so
    // content sits inside the coloured area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ElementTheme.colors.bgSubtleSecondary)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both the avatar and the name column open the channel, giving a wider tap target.
            Avatar(
                avatarData = AvatarData(
                    id = post.roomId,
                    name = post.channelName,
                    url = post.channelAvatar,
                    size = AvatarSize.RoomListItem,
                ),
                avatarType = AvatarType.Room(),
                modifier = Modifier.clickable(onClick = onChannelClick),
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
                    .clickable(onClick = onChannelClick),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Falls back to the room id when the channel has no name, so the header is never
                // empty.
                Text(
                    text = post.channelName ?: post.roomId,
                    style = ElementTheme.typography.fontBodyMdMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                post.categoryLabel?.let { label ->
                    Text(
                        text = label,
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            TextButton(
                text = stringResource(
                    if (post.isMember) {
                        R.string.screen_home_feed_in_channel
                    } else {
                        R.string.screen_home_feed_join
                    },
                ),
                enabled = !post.isMember,
                onClick = onSubscribeClick,
            )
        }
        val showImage = post.mediaMxc != null && (post.msgtype == "m.image" || post.msgtype == "m.video")
        // Media shows only when an mxc source exists and msgtype is exactly "m.image" or
        // "m.video"; any other type, such as a file with media, renders as text only.
        if (showImage && post.mediaMxc != null) {
            Spacer(modifier = Modifier.height(8.dp))
            // A single tap opens the post, while a double tap likes it through the same callback
            // as the like button.
            SetkaFeedPostMedia(
                mediaMxc = post.mediaMxc,
                onOpenPost = onOpenPost,
                onDoubleTapLike = onLikeClick,
            )
        }
        // A blank or whitespace-only body skips both the text and its spacer, so a media-only post
        // has no extra gap.
        if (post.body.isNotBlank()) {
            Spacer(modifier = Modifier.height(8.dp))
            // The body is capped at 8 lines with an ellipsis; tapping it opens the full post.
            Text(
                modifier = Modifier.clickable(onClick = onOpenPost),
                text = post.body,
                maxLines = 8,
                overflow = TextOverflow.Ellipsis,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .clickable(onClick = onLikeClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The liked flag sets both the solid icon and the critical tint, so the two always
                // agree.
                val likeIcon = if (post.liked) CompoundIcons.FavouriteSolid() else CompoundIcons.Favourite()
                Icon(
                    imageVector = likeIcon,
                    contentDescription = stringResource(R.string.screen_home_feed_like),
                    modifier = Modifier.size(24.dp),
                    tint = if (post.liked) {
                        ElementTheme.colors.textCriticalPrimary
                    } else {
                        ElementTheme.colors.iconSecondary
                    },
                )
                // The like count is hidden at zero or below, leaving only the icon.
                if (post.likeCount > 0) {
                    Text(
                        text = post.likeCount.toString(),
                        modifier = Modifier.padding(start = 4.dp),
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .clickable(onClick = onCommentClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.Chat(),
                    contentDescription = stringResource(R.string.screen_home_feed_comment),
                    modifier = Modifier.size(24.dp),
                )
                // The comment count follows the same rule and is hidden at zero or below.
                if (post.commentCount > 0) {
                    Text(
                        text = post.commentCount.toString(),
                        modifier = Modifier.padding(start = 4.dp),
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .clickable(onClick = onShareClick)
                    .padding(end = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.ShareAndroid(),
                    contentDescription = stringResource(R.string.screen_home_feed_share),
                    modifier = Modifier.size(24.dp),
                )
            }
            // This weighted spacer pushes the view counter to the trailing edge of the row.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CompoundIcons.VisibilityOn(),
                    contentDescription = stringResource(R.string.screen_home_feed_views),
                    modifier = Modifier.size(24.dp),
                    tint = ElementTheme.colors.iconSecondary,
                )
                // Unlike likes and comments, the view count is always shown, even when it is 0.
                Text(
                    text = post.viewCount.toString(),
                    modifier = Modifier.padding(start = 4.dp),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
        }
    }
}
