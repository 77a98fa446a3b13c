/*
 * Fills the legacy gallery picker with recent media, but only when the picker is showing, the
 * presenter says the legacy picker applies and the gallery permission is granted. Otherwise it
 * returns early, first requesting the permission if that was never asked. The loading flag is set
 * before the media read and cleared after it, so the UI can show progress meanwhile.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import timber.log.Timber

internal suspend fun loadLegacyGalleryItems(
    presenter: MessageComposerPresenter,
    legacyGalleryPermissionState: PermissionsState,
    showLegacyGalleryPickerState: MutableState<Boolean>,
    isLegacyGalleryLoadingState: MutableState<Boolean>,
    legacyGalleryItemsState: MutableState<List<LegacyGalleryItem>>,
) {
    if (!MessageComposerPresenter.isShowLegacyGalleryPicker(showLegacyGalleryPickerState)) return
    if (!presenter.shouldUseLegacyGalleryPicker()) return
    if (!legacyGalleryPermissionState.permissionGranted) {
        // The permission is requested only the first time, so a refusal is not prompted again;
        // either way this call returns without loading.
        if (!legacyGalleryPermissionState.permissionAlreadyAsked) {
            legacyGalleryPermissionState.eventSink(PermissionsEvent.RequestPermissions)
        }
        return
    }

    MessageComposerPresenter.setLegacyGalleryLoading(isLegacyGalleryLoadingState, true)
    val items = runCatching {
        presenter.legacyGalleryMediaProvider.getRecentMedia(120)
    }.getOrElse { exception ->
        Timber.e(exception, "Failed to load media for legacy gallery picker")
        // A failed read leaves the gallery empty instead of throwing, so the loading flag below is
        // still cleared.
        emptyList()
    }
    MessageComposerPresenter.setLegacyGalleryItems(legacyGalleryItemsState, items)
    MessageComposerPresenter.setLegacyGalleryLoading(isLegacyGalleryLoadingState, false)
}
