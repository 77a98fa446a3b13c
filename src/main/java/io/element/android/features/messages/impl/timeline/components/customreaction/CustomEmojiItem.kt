/*
 * Draws one custom emoji as a tappable tile that loads its image from the mxc URL. The URL is also
 * the reaction key: it is what the tile sends when tapped and what it looks for in selectedKeys.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaSticker
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData

/** One custom emoji of a pack; one the user has already reacted with stands on the accent. */
@Composable
fun CustomEmojiItem(
    sticker: SetkaSticker,
    selectedKeys: Set<String>,
    onSelectCustomEmoji: (mxcUrl: String) -> Unit,
) {
    // Clipping comes before the background, so the highlight has rounded corners. Clickable comes
    // before padding, so the whole 52 dp tile takes taps while the image sits 4 dp inside it.
    AsyncImage(
        model = MediaRequestData(MediaSource(sticker.mxcUrl), MediaRequestData.Kind.Content),
        contentDescription = sticker.name ?: sticker.id,
        modifier = Modifier
            .size(52.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (sticker.mxcUrl in selectedKeys) ElementTheme.colors.bgAccentRest.copy(alpha = 0.3f) else Color.Transparent)
            .clickable { onSelectCustomEmoji(sticker.mxcUrl) }
            .padding(4.dp),
    )
}
