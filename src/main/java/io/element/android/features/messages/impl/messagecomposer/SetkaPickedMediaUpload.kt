/*
 * Uploads a picked file into an existing sticker pack and keeps the shared Setka composer state in
 * step. It finds the target pack by id and marks it busy. It then uploads the media, adds it to
 * the pack and hands the returned pack to the presenter. Both outcomes clear the busy marker and
 * restore the saved editor.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri
import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackEditorState

/** Загружает выбранное медиа и добавляет его стикером в пак. */
internal class SetkaPickedMediaUpload(
    private val presenter: MessageComposerPresenter,
    private val setkaState: MutableState<SetkaComposerState>,
    private val uri: Uri,
    private val uploadTarget: PendingSetkaUpload,
    private val editorToRestore: SetkaPackEditorState?,
) {
    suspend operator fun invoke() {
        // The pack is taken from the current state, so a pack removed since the pick leads to the
        // not-found path.
        val targetPack = setkaState.value.stickerPacks.firstOrNull { it.id == uploadTarget.packId }
        if (targetPack == null) {
            setkaState.value = setkaState.value.copy(
                packEditorState = editorToRestore ?: setkaState.value.packEditorState,
                errorMessage = "Пак не найден",
            )
            return
        }
        setkaState.value = setkaState.value.copy(
            packUpdateInProgressPackId = uploadTarget.packId,
            errorMessage = null,
        )
        // mapCatching runs the add-sticker step only after a successful upload. getOrThrow turns
        // that step's failure into this Result's failure, so one onFailure covers both steps.
        val uploadResult = presenter.setkaService.uploadPackMedia(uri, uploadTarget.kind).mapCatching { uploadedMedia ->
            presenter.setkaService.addStickerToPack(targetPack, uploadedMedia).getOrThrow()
        }
        uploadResult.onSuccess { updatedPack ->
            presenter.replaceSetkaPack(setkaState, updatedPack)
            // This reads setkaState.value again after replaceSetkaPack, which receives the state
            // holder, so the copy builds on what that call wrote.
            setkaState.value = setkaState.value.copy(
                packUpdateInProgressPackId = null,
                packEditorState = editorToRestore ?: setkaState.value.packEditorState,
            )
        }.onFailure { error ->
            setkaState.value = setkaState.value.copy(
                packUpdateInProgressPackId = null,
                packEditorState = editorToRestore ?: setkaState.value.packEditorState,
                errorMessage = error.message ?: "Не удалось загрузить медиа",
            )
        }
    }
}
