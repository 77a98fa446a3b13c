/*
 * Draws a sized avatar: a coloured shape with an initial, covered by the picture from a URL when
 * there is one. AvatarData carries the id, name, URL and size, and AvatarType picks the shape. The
 * colour comes from the id's hash, so the same id keeps its colour. DmAvatars overlaps two
 * avatars, and the helpers at the end build sample data for previews.
 */
package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.theme.components.Text
import kotlin.math.absoluteValue

/** The sizes of the avatars, by where they stand. */
enum class AvatarSize(val dp: Dp) {
    CurrentUserTopBar(32.dp),
    RoomListItem(52.dp),
    UserHeader(96.dp),
    InviteSender(16.dp),
    OrganizationHeader(64.dp),
    TimelineSender(32.dp),
    UserListItem(36.dp),
}

/**
 * What an avatar shows: the picture at [url], else the first letter of [name] (or of [id]) on a
 * colour picked from [id].
 */
@Immutable
data class AvatarData(
    val id: String,
    val name: String?,
    val url: String? = null,
    val size: AvatarSize,
) {
    val initial: String
        get() = (name?.takeIf { it.isNotBlank() } ?: id.removePrefix("@").removePrefix("#").removePrefix("!"))
            .firstOrNull()?.uppercase() ?: "?"
}

/** The shape of an avatar: round for users, rounded square for rooms and spaces. */
sealed interface AvatarType {
    data object User : AvatarType

    data class Room(val isTombstoned: Boolean = false) : AvatarType

    data class Space(val isTombstoned: Boolean = false) : AvatarType
}

/**
 * Six fixed background colours, indexed by the id's hash in Avatar.
 */
private val avatarColors = listOf(
    Color(0xFF0467DD), Color(0xFF0B7A5E), Color(0xFF8A2BE2), Color(0xFFC1272D), Color(0xFF9C5800), Color(0xFF2F6F8F),
)

@Composable
fun Avatar(
    avatarData: AvatarData,
    avatarType: AvatarType,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // Only User is round. Rooms and spaces, tombstoned or not, get corners a quarter of the side,
    // for example 13dp on a 52dp avatar.
    val shape = if (avatarType == AvatarType.User) CircleShape else RoundedCornerShape(avatarData.size.dp / 4)
    // String.hashCode is fixed for a given string, so an id maps to the same colour each time; a
    // hash of -7 gives 7 % 6 = 1, the second colour.
    val background = avatarColors[avatarData.id.hashCode().absoluteValue % avatarColors.size]
    Box(
        modifier = modifier
            .size(avatarData.size.dp)
            .clip(shape)
            .background(background)
            .semantics { contentDescription?.let { this.contentDescription = it } },
        contentAlignment = Alignment.Center,
    ) {
        // The initial's font size is half the side in sp, so 52dp gives 26sp. The initial is
        // always composed, so it shows while the image loads.
        Text(text = avatarData.initial, color = Color.White, style = androidx.compose.ui.text.TextStyle(fontSize = (avatarData.size.dp.value / 2).sp))
        // Drawn after the text, the image lies on top and hides the initial once loaded; a null or
        // blank url leaves only the initial.
        if (!avatarData.url.isNullOrBlank()) {
            AsyncImage(model = avatarData.url, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(avatarData.size.dp))
        }
    }
}

/** The avatars of a direct chat: the other user's below and after the own one. */
@Composable
fun DmAvatars(
    userAvatarData: AvatarData,
    otherUserAvatarData: AvatarData,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier) {
        Avatar(userAvatarData, AvatarType.User)
        // The second avatar is offset by half of the first one's side on both axes, 48dp for
        // UserHeader. Start padding moves it to the left under right-to-left layout, which the
        // preview below renders.
        Avatar(otherUserAvatarData, AvatarType.User, modifier = Modifier.padding(start = userAvatarData.size.dp / 2, top = userAvatarData.size.dp / 2))
    }
}

@Preview(group = "Avatars")
@Composable
internal fun DmAvatarsRtlPreview() = CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    ElementPreview {
        DmAvatars(
            userAvatarData = anAvatarData(size = AvatarSize.UserHeader),
            otherUserAvatarData = anAvatarData(id = "@bob:server.org", name = "Bob", size = AvatarSize.UserHeader),
        )
    }
}

/** An avatar for previews and tests. */
fun anAvatarData(
    id: String = "@id_of_alice:server.org",
    name: String? = "Alice",
    url: String? = null,
    size: AvatarSize = AvatarSize.RoomListItem,
) = AvatarData(id = id, name = name, url = url, size = size)
