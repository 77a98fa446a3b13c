/*
 * Acts on the open shared-pack preview: if the previewed pack already has an installed id it
 * deletes that pack, otherwise it imports the pack from the preview token. An emoji pack is
 * blocked while isPlusActive is false; the block sets the third field to true, puts a fixed text
 * in slot 22 and calls refreshSetka. Otherwise the preview's fourth argument is set to true and
 * the service call suspends. Success closes the preview and refreshes; failure keeps the preview
 * with that argument false and an error text. Each write copies a fresh read of state.value.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaSharedPackPreviewState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage

/**
 * Adds the previewed shared pack, or removes it when it is already installed.
 * Emoji packs require an active Plus subscription.
 */
internal suspend fun MessageComposerPresenter.presentHandleEvent15(
    presenter: MessageComposerPresenter,
    state: MutableState<SetkaComposerState>,
    refreshSetka: (Boolean) -> Unit,
) {
    // With no open preview there is nothing to act on, so the event is ignored and state is left
    // unchanged.
    val preview: SetkaSharedPackPreviewState =
        state.value.sharedPackPreview ?: return Unit
    val pack: SetkaStickerPack? = preview.pack
    // A null pack, as left by a failed resolve in presentHandleEvent14, never counts as emoji. It
    // skips the Plus check and, having no installed id, goes on to import by token.
    val requiresPlus: Boolean = pack?.kind == SetkaPackKind.EMOJI
    // The preview in slot 19 is kept as it is, so it stays open, and only the third field and slot
    // 22 change.
    if (requiresPlus && !state.value.isPlusActive) {
        val plusState = state.value
        state.value = plusState.copy(
            plusState.component1(),
            plusState.component2(),
            true,
            plusState.component4(),
            plusState.component5(),
            plusState.component6(),
            plusState.component7(),
            plusState.component8(),
            plusState.component9(),
            plusState.component10(),
            plusState.component11(),
            plusState.component12(),
            plusState.component13(),
            plusState.component14(),
            plusState.component15(),
            plusState.component16(),
            plusState.component17(),
            plusState.component18(),
            plusState.component19(),
            plusState.component20(),
            plusState.component21(),
            "Чтобы добавлять emoji-паки, нужна Сетка Plus",
            plusState.component23(),
        )
        // refreshSetka gets true only when the state holds no plans yet.
        refreshSetka(state.value.plans.isEmpty())
        return Unit
    }
    // As in presentHandleEvent14, the preview's fourth argument is set to true and slot 22 is
    // cleared before the suspending call.
    val loadingState = state.value
    state.value = loadingState.copy(
        loadingState.component1(),
        loadingState.component2(),
        loadingState.component3(),
        loadingState.component4(),
        loadingState.component5(),
        loadingState.component6(),
        loadingState.component7(),
        loadingState.component8(),
        loadingState.component9(),
        loadingState.component10(),
        loadingState.component11(),
        loadingState.component12(),
        loadingState.component13(),
        loadingState.component14(),
        loadingState.component15(),
        loadingState.component16(),
        loadingState.component17(),
        loadingState.component18(),
        preview.copy(preview.token, preview.pack, preview.installedPackId, true),
        loadingState.component20(),
        loadingState.component21(),
        null,
        loadingState.component23(),
    )
    // A non-null installed id means the pack is already added, so the action removes that pack.
    // The map swaps the delete result for preview.pack so both branches share the type
    // Result<SetkaStickerPack?>. That value is not read later.
    val installedPackId = preview.installedPackId
    val result: Result<SetkaStickerPack?> = if (installedPackId != null) {
        presenter.setkaService.deleteStickerPack(installedPackId).map { preview.pack }
    } else {
        presenter.setkaService.importSharedPack(preview.token)
    }
    // Only an add posts a snackbar, and a removal succeeds silently. Either way slot 19 is set to
    // null, which closes the preview, and refreshSetka(false) is then called.
    if (result.isSuccess) {
        if (preview.installedPackId == null) {
            presenter.snackbarDispatcher.post(SnackbarMessage(R.string.screen_room_setka_pack_added))
        }
        val successState = state.value
        state.value = successState.copy(
            successState.component1(),
            successState.component2(),
            successState.component3(),
            successState.component4(),
            successState.component5(),
            successState.component6(),
            successState.component7(),
            successState.component8(),
            successState.component9(),
            successState.component10(),
            successState.component11(),
            successState.component12(),
            successState.component13(),
            successState.component14(),
            successState.component15(),
            successState.component16(),
            successState.component17(),
            successState.component18(),
            null,
            successState.component20(),
            successState.component21(),
            successState.component22(),
            successState.component23(),
        )
        refreshSetka(false)
    }
    // On failure the preview stays open with its original token, pack and installed id and the
    // fourth argument false, so the same action can be tried again.
    val failure = result.exceptionOrNull()
    if (failure != null) {
        val failureState = state.value
        val failedPreview = preview.copy(preview.token, preview.pack, preview.installedPackId, false)
        val message = failure.message
        state.value = failureState.copy(
            failureState.component1(),
            failureState.component2(),
            failureState.component3(),
            failureState.component4(),
            failureState.component5(),
            failureState.component6(),
            failureState.component7(),
            failureState.component8(),
            failureState.component9(),
            failureState.component10(),
            failureState.component11(),
            failureState.component12(),
            failureState.component13(),
            failureState.component14(),
            failureState.component15(),
            failureState.component16(),
            failureState.component17(),
            failureState.component18(),
            failedPreview,
            failureState.component20(),
            failureState.component21(),
            if (message == null) {
                // When the exception has no message, the fallback text depends on which call
                // failed, using the pre-call preview: the import text when there was no installed
                // id, the delete text otherwise.
                if (preview.installedPackId == null) {
                    "\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0420\u0451\u0420\u0458\u0420\u0457\u0420\u0455\u0421\u0402\u0421\u201a\u0420\u0451\u0421\u0402\u0420\u0455\u0420\u0406\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0457\u0420\u00b0\u0420\u0454"
                } else {
                    "\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0457\u0420\u00b0\u0420\u0454"
                }
            } else {
                message
            },
            failureState.component23(),
        )
    }
    return Unit
}
