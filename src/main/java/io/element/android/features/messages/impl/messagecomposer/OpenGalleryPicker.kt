/*
 * Opens a media gallery after closing the attachment source picker. shouldUseLegacyGalleryPicker()
 * chooses between the in-app legacy gallery and the system visual media picker.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryFilter
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.libraries.mediapickers.api.PickerLauncher

internal suspend fun MessageComposerPresenter.openGalleryPicker(
    selectedLegacyGalleryItems: SnapshotStateList<LegacyGalleryItem>,
    galleryMediaPicker: PickerLauncher<PickVisualMediaRequest, Uri>,
    showAttachmentSourcePicker: MutableState<Boolean>,
    legacyGalleryFilter: MutableState<LegacyGalleryFilter>,
    showLegacyGalleryPicker: MutableState<Boolean>,
) {
    showAttachmentSourcePicker.value = false
    if (shouldUseLegacyGalleryPicker()) {
        // Each opening of the legacy gallery starts from the All filter with an empty selection,
        // so earlier choices do not carry over.
        legacyGalleryFilter.value = LegacyGalleryFilter.All
        selectedLegacyGalleryItems.clear()
        showLegacyGalleryPicker.value = true
    } else {
        galleryMediaPicker.launch()
    }
}
