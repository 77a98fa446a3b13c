/*
 * Handles a delete-sticker event by finding the pack in the Setka composer state, marking the
 * sticker as being deleted, asking setkaService to remove it and then either merging the updated
 * pack back or recording an error. Emoji packs are skipped silently. An unknown pack id only sets
 * an error message.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind

internal suspend fun MessageComposerPresenter.deleteSetkaSticker(
    event: MessageComposerEvent,
    setkaState: MutableState<SetkaComposerState>,
) {
    // Callers must route only DeleteSetkaSticker events here, because any other event type makes
    // this cast throw.
    event as MessageComposerEvent.DeleteSetkaSticker
    val pack = setkaState.value.stickerPacks.firstOrNull { it.id == event.packId }
    // Stickers are not removed from emoji packs
    if (pack?.kind == SetkaPackKind.EMOJI) {
        return
    }
    if (pack == null) {
        setkaState.value = setkaState.value.copy(
            errorMessage = "\u041f\u0430\u043a \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d",
        )
        return
    }
    // The key joins the pack and sticker ids, so pack p1 and sticker s9 give "p1:s9".
    val stickerKey = "${event.packId}:${event.stickerId}"
    setkaState.value = setkaState.value.copy(
        errorMessage = null,
        deletingCustomStickerKey = stickerKey,
    )

    setkaService.removeStickerFromPack(pack, event.stickerId)
        .onSuccess { updatedPack ->
            replaceSetkaPack(setkaState, updatedPack)
            // The busy key is cleared only after the updated pack is in state.
            setkaState.value = setkaState.value.copy(
                deletingCustomStickerKey = null,
            )
        }
        .onFailure {
            setkaState.value = setkaState.value.copy(
                deletingCustomStickerKey = null,
                errorMessage = it.message ?: "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u0442\u0438\u043a\u0435\u0440",
            )
        }
}
