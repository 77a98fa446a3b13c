/*
 * Bundles the composer's markdown and rich text editor states, Setka and legacy gallery state,
 * attachment pickers, camera permission and typing-notification setting into one callback of type
 * (MessageComposerEvent) -> Unit. Calling it hands the event and every captured dependency to
 * MessageComposerPresenter.handleEvent, which does the actual handling. The handler only holds
 * references, so changes made while an event is handled land in the very state and editor objects
 * passed in here.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryFilter
import io.element.android.features.messages.impl.messagecomposer.legacygallery.LegacyGalleryItem
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackEditorState
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorState
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards composer events to the presenter together with the captured composer state and pickers.
 */
internal class MessageComposerEventHandler(
    private val isFullScreen: MutableState<Boolean>,
    private val presenter: MessageComposerPresenter,
    private val localCoroutineScope: CoroutineScope,
    private val markdownTextEditorState: MarkdownTextEditorState,
    private val richTextEditorState: RichTextEditorState,
    private val setkaState: MutableState<SetkaComposerState>,
    private val showAttachmentSourcePicker: MutableState<Boolean>,
    private val selectedLegacyGalleryItems: SnapshotStateList<LegacyGalleryItem>,
    private val galleryMediaPicker: PickerLauncher<PickVisualMediaRequest, Uri>,
    private val legacyGalleryFilterState: MutableState<LegacyGalleryFilter>,
    private val showLegacyGalleryPickerState: MutableState<Boolean>,
    private val filesPicker: PickerLauncher<String, Uri>,
    private val cameraPermissionState: PermissionsState,
    private val cameraPhotoPicker: PickerLauncher<Uri, Boolean>,
    private val cameraVideoPicker: PickerLauncher<Uri, Boolean>,
    private val setkaGalleryImagePicker: PickerLauncher<PickVisualMediaRequest, Uri>,
    private val pendingSetkaUploadState: MutableState<PendingSetkaUpload?>,
    private val suspendedSetkaPackEditorState: MutableState<SetkaPackEditorState?>,
    private val sendTypingNotificationsState: State<Boolean>,
) : (MessageComposerEvent) -> Unit {
    /**
     * Every kind of composer event goes through this single entry point, and nothing is filtered
     * or transformed before handleEvent.
     */
    override fun invoke(event: MessageComposerEvent) {
        // The argument order must match handleEvent's parameters. isFullScreen,
        // showAttachmentSourcePicker and showLegacyGalleryPickerState are all
        // MutableState<Boolean>. galleryMediaPicker and setkaGalleryImagePicker share one type, as
        // do cameraPhotoPicker and cameraVideoPicker. A swapped pair would still compile but
        // target the wrong state or picker. sendTypingNotificationsState is the only read-only
        // State passed.
        MessageComposerPresenter.handleEvent(
            isFullScreen,
            presenter,
            localCoroutineScope,
            markdownTextEditorState,
            richTextEditorState,
            setkaState,
            showAttachmentSourcePicker,
            selectedLegacyGalleryItems,
            galleryMediaPicker,
            legacyGalleryFilterState,
            showLegacyGalleryPickerState,
            filesPicker,
            cameraPermissionState,
            cameraPhotoPicker,
            cameraVideoPicker,
            setkaGalleryImagePicker,
            pendingSetkaUploadState,
            suspendedSetkaPackEditorState,
            sendTypingNotificationsState,
            event,
        )
    }
}
