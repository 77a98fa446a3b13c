/*
 * Renders one cell of the legacy gallery grid, using the index to find its item and the selected
 * ids to work out its selection state.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class LegacyGalleryItemsContent(
    private val items: List<Any>,
    private val selectedMediaIds: List<String>,
    private val state: LegacyGalleryPickerState,
) {
    @Composable
    operator fun invoke(item: LazyGridItemScope, index: Int) {
        // Every entry in items must be a LegacyGalleryItem, or this cast throws.
        val galleryItem = items[index] as LegacyGalleryItem
        // Position of the item in the selection order, or null when it is not selected
        val selectedIndex = selectedMediaIds.indexOf(galleryItem.id).takeIf { it >= 0 }
        // Keyed on state and item, so the same action is reused across recompositions until either
        // changes.
        val onSelect = remember(state, galleryItem) { ToggleMediaSelectionAction(state, galleryItem) }
        // The displayed number is one-based: an item second in selectedMediaIds has selectedIndex
        // 1 and shows 2.
        LegacyGalleryItemView(
            galleryItem = galleryItem,
            isSelected = galleryItem.id in selectedMediaIds,
            selectedIndex = selectedIndex?.plus(1),
            onSelect = onSelect,
        )
    }
}
