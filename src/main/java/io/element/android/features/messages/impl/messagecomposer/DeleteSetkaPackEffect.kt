/*
 * Deletes a sticker pack: it finds the pack in the current composer state, skips emoji packs,
 * marks the pack as being deleted, calls the service, then either hands off to refreshSetka or
 * stores an error, and finally clears the deleting marker whatever the outcome.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteSetkaPack(
    event: MessageComposerEvent,
    presenter: MessageComposerPresenter,
    setkaState: MutableState<SetkaComposerState>,
    scope: CoroutineScope,
) {
    val event = event as MessageComposerEvent.DeleteSetkaPack
    // If no pack has this id, pack is null, so its kind is not EMOJI and the deletion still goes
    // ahead.
    val pack = setkaState.value.stickerPacks.firstOrNull { it.id == event.packId }
    // Emoji packs are never deleted.
    if (pack?.kind == SetkaPackKind.EMOJI) return
    setkaState.value = setkaState.value.copy(
        deletingPackId = event.packId,
        confirmDeletePackId = null,
        packActionError = null,
    )
    presenter.setkaService.deleteStickerPack(event.packId)
        .onSuccess { refreshSetka(scope, setkaState, presenter) }
        .onFailure {
            setkaState.value = setkaState.value.copy(packActionError = it.message ?: "Не удалось удалить пак")
        }
    setkaState.value = setkaState.value.copy(deletingPackId = null)
}
