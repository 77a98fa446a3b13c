/*
 * Creates or updates a sticker pack from the editor's event. The name is trimmed and checked, the
 * pack is marked as being edited, and a null pack id picks creation while any other id picks an
 * update of the pack held in state. Both branches give a Result handled in one place, which clears
 * the marker and then closes the editor and refreshes or stores an error.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import kotlinx.coroutines.CoroutineScope

internal suspend fun saveSetkaPack(
    event: MessageComposerEvent,
    presenter: MessageComposerPresenter,
    setkaState: MutableState<SetkaComposerState>,
    scope: CoroutineScope,
) {
    val event = event as MessageComposerEvent.SaveSetkaPack
    // Emoji packs are left untouched.
    if (event.kind == SetkaPackKind.EMOJI) return
    // Surrounding spaces are dropped, so "  Cats " is saved as "Cats", and a name of only spaces
    // stops here with an error.
    val name = event.name.trim()
    if (name.isBlank()) {
        setkaState.value = setkaState.value.copy(packActionError = "Нужно название пака")
        return
    }
    // A new pack has no id yet, so "new-pack" serves as the editing marker.
    setkaState.value = setkaState.value.copy(editingPackId = event.packId ?: "new-pack", packActionError = null)
    val result = if (event.packId == null) {
        presenter.setkaService.createStickerPack(name, event.kind)
    } else {
        val existing = setkaState.value.stickerPacks.firstOrNull { it.id == event.packId }
        if (existing == null) {
            // An id missing from state becomes a failure, so it takes the same error path as a
            // failed service call.
            Result.failure<SetkaStickerPack>(IllegalStateException("Sticker pack not found"))
        } else {
            presenter.setkaService.saveStickerPack(
                existing.copy(name = name, kind = event.kind)
            )
        }
    }
    result
        .onSuccess {
            setkaState.value = setkaState.value.copy(editingPackId = null, packEditorState = null)
            refreshSetka(scope, setkaState, presenter)
        }
        .onFailure {
            // Unlike the success branch, this keeps packEditorState.
            setkaState.value = setkaState.value.copy(
                editingPackId = null,
                packActionError = it.message ?: "Не удалось сохранить пак",
            )
        }
}
