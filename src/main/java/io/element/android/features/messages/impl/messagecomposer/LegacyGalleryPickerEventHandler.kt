/*
 * Wraps the composer's legacy gallery state holders, Setka state and coroutine scope in one object
 * that can be used as a (LegacyGalleryPickerEvent) -> Unit callback. Each event goes, together
 * with every captured holder, to MessageComposerPresenter.handleLegacyGalleryEvent, which does the
 * work. The handler keeps no state of its own and only holds references. So any change made while
 * an event is handled lands in the same MutableState, SnapshotStateList and permission objects
 * this handler was built with.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryFilter
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryPickerEvent
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackEditorState
import io.element.android.libraries.permissions.api.PermissionsState
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards legacy gallery picker events to the presenter together with the captured composer state.
 */
internal class LegacyGalleryPickerEventHandler(
    private val selectedLegacyGalleryItems: SnapshotStateList<LegacyGalleryItem>,
    private val legacyGalleryPermissionState: PermissionsState,
    private val presenter: MessageComposerPresenter,
    private val pendingSetkaUploadState: MutableState<PendingSetkaUpload?>,
    private val suspendedSetkaPackEditorState: MutableState<SetkaPackEditorState?>,
    private val setkaState: MutableState<SetkaComposerState>,
    private val showLegacyGalleryPickerState: MutableState<Boolean>,
    private val legacyGalleryFilterState: MutableState<LegacyGalleryFilter>,
    private val localCoroutineScope: CoroutineScope,
) : (LegacyGalleryPickerEvent) -> Unit {
    override fun invoke(event: LegacyGalleryPickerEvent) {
        // No event is filtered, changed or dropped here, so every event reaches the presenter and
        // what it does is decided wholly in handleLegacyGalleryEvent, with the event passed last.
        MessageComposerPresenter.handleLegacyGalleryEvent(
            selectedLegacyGalleryItems,
            legacyGalleryPermissionState,
            presenter,
            pendingSetkaUploadState,
            suspendedSetkaPackEditorState,
            setkaState,
            showLegacyGalleryPickerState,
            legacyGalleryFilterState,
            localCoroutineScope,
            event,
        )
    }
}
