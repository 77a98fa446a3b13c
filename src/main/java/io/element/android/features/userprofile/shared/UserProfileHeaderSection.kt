/*
 * Draws a user's profile header as one column. At the top is a banner tinted with the user's
 * colour, with an optional cropped background image under the avatar. Below it come the name with
 * badge and status emoji, the user id, an optional verification-violation notice, presence and
 * bio. A null optional value simply skips its element. The only interactions are the callbacks for
 * the avatar, the user id and verification.
 */
package io.element.android.features.userprofile.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData

/** A user's header: background in their colour, avatar, name with badge, status emoji, presence and bio. */
@Composable
fun UserProfileHeaderSection(
    avatarUrl: String?,
    userId: UserId,
    userName: String?,
    bio: String?,
    color: String?,
    badgeEmoji: String?,
    statusEmoji: String?,
    background: String?,
    presenceText: String?,
    verificationState: UserProfileVerificationState,
    openAvatarPreview: (String) -> Unit,
    onUserIdClick: () -> Unit,
    withdrawVerificationClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The parsed colour is used when there is one; when parseSetkaColorOrNull gives null, the
        // theme's subtle background is used instead.
        Box(
            Modifier.fillMaxWidth().background(parseSetkaColorOrNull(color) ?: ElementTheme.colors.bgSubtlePrimary).padding(vertical = 24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn first, so the avatar sits on top of it; matchParentSize with Crop fills the
            // banner without changing the banner's size.
            if (background != null) {
                AsyncImage(MediaRequestData(MediaSource(background), MediaRequestData.Kind.Content), null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
            }
            // Clickable only when there is an avatar URL, and that URL is what openAvatarPreview
            // receives.
            Avatar(
                AvatarData(userId.value, userName, avatarUrl, AvatarSize.UserHeader),
                AvatarType.User,
                modifier = Modifier.clickable(enabled = avatarUrl != null) { avatarUrl?.let(openAvatarPreview) },
            )
        }
        Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Falls back to the user id when there is no display name.
            Text(userName ?: userId.value, style = ElementTheme.typography.fontHeadingLgBold)
            // Missing emoji are skipped and the badge comes before the status. Each value is
            // loaded as a media source and also serves as its own content description.
            listOfNotNull(badgeEmoji, statusEmoji).forEach { emoji ->
                AsyncImage(MediaRequestData(MediaSource(emoji), MediaRequestData.Kind.Content), contentDescription = emoji, modifier = Modifier.size(24.dp))
            }
        }
        // Tapping the id calls onUserIdClick, which the profile screen uses to copy it.
        Text(userId.value, Modifier.clickable(onClick = onUserIdClick), color = ElementTheme.colors.textSecondary)
        // Only a verification violation shows the notice, and tapping it calls
        // withdrawVerificationClick.
        if (verificationState == UserProfileVerificationState.VERIFICATION_VIOLATION) {
            Box(Modifier.clickable(onClick = withdrawVerificationClick)) { ComposableSingletonsUserProfileView.lambdaVerifyUserText() }
        }
        presenceText?.let { Text(it, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmRegular) }
        bio?.let { Text(it, Modifier.padding(16.dp)) }
    }
}

/**
 * Renders the header in day and night themes using a prepared content lambda.
 */
@PreviewsDayNight
@Composable
internal fun UserProfileHeaderSectionPreview() = ElementPreview(content = ComposableSingletonsUserProfileHeaderSection.lambdaVerified)
