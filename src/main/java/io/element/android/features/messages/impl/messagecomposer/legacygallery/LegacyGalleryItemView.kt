/*
 * Draws one square gallery cell. It shows the item's image cropped to fill the cell, a video badge
 * at the bottom left for videos, and, when selected, an accent circle at the top right holding the
 * number the caller passes. The whole cell is a single click target calling onSelect, and the cell
 * keeps no selection state of its own.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.theme.components.Text

/** One cell of the in-app gallery; a selected one shows its number in the selection. */
@Composable
fun LegacyGalleryItemView(
    galleryItem: LegacyGalleryItem,
    isSelected: Boolean,
    selectedIndex: Int?,
    onSelect: () -> Unit,
) {
    // aspectRatio(1f) makes the cell's height equal its width, the grid column's width.
    Box(modifier = Modifier.aspectRatio(1f).clickable(onClick = onSelect)) {
        // The image is cropped to fill the square, and the item's id serves as its content
        // description.
        AsyncImage(model = galleryItem.uri, contentDescription = galleryItem.id, contentScale = ContentScale.Crop, modifier = Modifier.matchParentSize())
        if (galleryItem.isVideo) {
            // The badge appears only for video items.
            Text(stringResource(R.string.screen_room_legacy_gallery_picker_video_badge), modifier = Modifier.align(Alignment.BottomStart).padding(4.dp))
        }
        if (isSelected) {
            Box(
                modifier = Modifier.align(Alignment.TopEnd).padding(4.dp).size(24.dp).clip(CircleShape).background(ElementTheme.colors.bgAccentRest),
                contentAlignment = Alignment.Center,
            ) {
                // A selected cell with a null index shows the circle with no number.
                Text(selectedIndex?.toString().orEmpty(), color = ElementTheme.colors.iconOnSolidPrimary)
            }
        }
    }
}
