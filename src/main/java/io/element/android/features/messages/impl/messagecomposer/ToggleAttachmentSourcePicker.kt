/*
 * Flips the attachment source picker's visibility and, when it becomes visible, hides the Setka
 * sticker picker so the two are not open together.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState

internal suspend fun MessageComposerPresenter.toggleAttachmentSourcePicker(
    showAttachmentSourcePicker: MutableState<Boolean>,
    setkaState: MutableState<SetkaComposerState>,
) {
    val shouldShowAttachmentPicker = !showAttachmentSourcePicker.value
    showAttachmentSourcePicker.value = shouldShowAttachmentPicker
    // Hiding the attachment picker leaves the sticker picker state untouched.
    if (shouldShowAttachmentPicker) {
        setkaState.value = setkaState.value.copy(
            showStickerPicker = false,
        )
    }
}
