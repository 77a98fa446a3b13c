/*
 * Renders a status emoji control: an icon button that shows the currently chosen image, and a
 * dropdown listing image packs to pick from. The button and the menu read the same
 * HomeStatusEmojiState and report every change through callbacks, so the caller owns the
 * open/closed flag and the selection. The menu opens only when the caller sets showPicker after
 * onOpenPicker. A choice flows back as an mxc URL, or as null for removal, through onSelectEmoji.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.HomeEmojiPack
import io.element.android.features.home.impl.HomeStatusEmojiState
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.DropdownMenu
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData

@Composable
fun HomeStatusEmojiButton(
    state: HomeStatusEmojiState,
    onOpenPicker: () -> Unit,
    onDismissPicker: () -> Unit,
    onSelectEmoji: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The menu is placed inside the same Box as the button, so the dropdown is anchored to the
    // button's position.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Clicking does not toggle anything locally. The menu appears only if the caller responds
        // by making state.showPicker true.
        IconButton(onClick = onOpenPicker) {
            // A null or blank URL both fall back to the add icon. A blank but non-null URL still
            // counts as selected for the remove row further down, which checks only for null.
            if (state.selectedMxcUrl.isNullOrBlank()) {
                Icon(
                    imageVector = CompoundIcons.ReactionAdd(),
                    contentDescription = null,
                )
            } else {
                // The selected mxc URL is wrapped as a content media request, so the image loader
                // fetches the full media rather than a thumbnail. Size and clip keep it at 24dp
                // with rounded corners inside the button.
                AsyncImage(
                    model = MediaRequestData(MediaSource(state.selectedMxcUrl), MediaRequestData.Kind.Content),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        HomeStatusEmojiPickerMenu(
            state = state,
            onDismissPicker = onDismissPicker,
            onSelectEmoji = onSelectEmoji,
        )
    }
}

@Composable
fun HomeStatusEmojiPickerMenu(
    state: HomeStatusEmojiState,
    onDismissPicker: () -> Unit,
    onSelectEmoji: (String?) -> Unit,
) {
    // Visibility is driven entirely by state.showPicker. Dismissing by tapping outside only calls
    // onDismissPicker, and the caller must clear the flag.
    DropdownMenu(
        expanded = state.showPicker,
        onDismissRequest = onDismissPicker,
        modifier = Modifier.width(280.dp),
    ) {
        // Height is capped at 320dp and the content scrolls, so many packs cannot push the menu
        // off screen. Padding comes after the scroll modifier, so it scrolls with the content.
        Column(
            modifier = Modifier
                .width(280.dp)
                .heightIn(max = 320.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text(
                text = "Эмодзи у имени",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                style = ElementTheme.typography.fontBodyMdMedium,
            )
            // Loading takes priority over the pack list: while loading, the spinner is shown even
            // if old packs are still present.
            if (state.isLoadingPacks) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                }
            } else if (state.packs.isEmpty()) {
                Text(
                    text = "Нет доступных эмодзи-паков",
                    modifier = Modifier.padding(8.dp),
                    style = ElementTheme.typography.fontBodySmRegular,
                    color = ElementTheme.colors.textSecondary,
                )
            } else {
                // Each pack adds its own header and grid directly into this Column, one after
                // another, in the order of state.packs.
                state.packs.forEach { pack ->
                    EmojiPackSection(
                        pack = pack,
                        onSelectEmoji = onSelectEmoji,
                    )
                }
            }
            // The remove row appears whenever a selection exists, whatever the loading or pack
            // state.
            if (state.selectedMxcUrl != null) {
                Text(
                    text = "Убрать эмодзи",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable {
                            // Selection is cleared first, then the menu is closed. Picking a
                            // sticker, by contrast, does not close the menu itself.
                            onSelectEmoji(null)
                            onDismissPicker()
                        }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    style = ElementTheme.typography.fontBodyMdRegular,
                    color = ElementTheme.colors.textCriticalPrimary,
                )
            }
        }
    }
}

@Composable
private fun EmojiPackSection(
    pack: HomeEmojiPack,
    onSelectEmoji: (String?) -> Unit,
) {
    Text(
        text = pack.name,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        style = ElementTheme.typography.fontBodySmMedium,
        color = ElementTheme.colors.textSecondary,
    )
    // With five 44dp tiles, four 6dp gaps and 8dp of padding, a row is 252dp. That fits within the
    // column's 264dp inner width (280dp minus 16dp of padding). For example, 12 stickers wrap into
    // rows of 5, 5 and 2.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = 5,
    ) {
        // Clip comes before background and clickable, so both the fill and the click ripple follow
        // the rounded 8dp corners.
        pack.stickers.forEach { sticker ->
            AsyncImage(
                model = MediaRequestData(MediaSource(sticker.mxcUrl), MediaRequestData.Kind.Content),
                contentDescription = sticker.name,
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(ElementTheme.colors.bgSubtlePrimary)
                    .clickable { onSelectEmoji(sticker.mxcUrl) },
                contentScale = ContentScale.Crop,
            )
        }
    }
}
