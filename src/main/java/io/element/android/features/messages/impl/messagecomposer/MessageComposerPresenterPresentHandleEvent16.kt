/*
 * Adds a shared pack straight from its token without opening a preview. It resolves the token,
 * checks the pack kind against isPlusActive, then imports the token. Any failure writes only text
 * into slot 22. The Plus block also sets the third field to true and calls refreshSetka, the same
 * way presentHandleEvent15 does. Unlike presentHandleEvent15 it never looks for an installed copy,
 * so it never deletes. It makes two service calls in a row, resolve then import, with no state
 * write between them.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaPackKind
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage

/**
 * Resolves and imports a shared pack directly from its token.
 * Emoji packs require an active Plus subscription.
 */
internal suspend fun MessageComposerPresenter.presentHandleEvent16(
    presenter: MessageComposerPresenter,
    event: MessageComposerEvent,
    state: MutableState<SetkaComposerState>,
    refreshSetka: (Boolean) -> Unit,
) {
    // The cast throws ClassCastException for any event other than ImportSetkaSharedPack, so
    // callers must route only that type here.
    event as MessageComposerEvent.ImportSetkaSharedPack
    // The resolve is used only to learn the pack kind for the Plus check, and slot 19 is never
    // touched in this function.
    val resolveResult = presenter.setkaService.resolveSharedPack(event.token)
    val resolveFailure = resolveResult.exceptionOrNull()
    if (resolveFailure != null) {
        val resolveFailureState = state.value
        val message = resolveFailure.message
        state.value = resolveFailureState.copy(
            resolveFailureState.component1(),
            resolveFailureState.component2(),
            resolveFailureState.component3(),
            resolveFailureState.component4(),
            resolveFailureState.component5(),
            resolveFailureState.component6(),
            resolveFailureState.component7(),
            resolveFailureState.component8(),
            resolveFailureState.component9(),
            resolveFailureState.component10(),
            resolveFailureState.component11(),
            resolveFailureState.component12(),
            resolveFailureState.component13(),
            resolveFailureState.component14(),
            resolveFailureState.component15(),
            resolveFailureState.component16(),
            resolveFailureState.component17(),
            resolveFailureState.component18(),
            resolveFailureState.component19(),
            resolveFailureState.component20(),
            resolveFailureState.component21(),
            if (message == null) "Не удалось загрузить пак" else message,
            resolveFailureState.component23(),
        )
        // It stops before the Plus check and the import, since without a resolved pack no kind is
        // known.
        return
    }
    // getOrThrow cannot throw here, because the failure case has already returned above.
    val resolvedPack: SetkaStickerPack = resolveResult.getOrThrow()
    // This is the same gate as in presentHandleEvent15. A non-emoji pack or an active Plus goes
    // straight on to the import.
    if (resolvedPack.kind == SetkaPackKind.EMOJI && !state.value.isPlusActive) {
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
        refreshSetka(state.value.plans.isEmpty())
        return
    }
    // The token is sent again instead of the resolved pack, and the import's returned value is not
    // used.
    val importResult = presenter.setkaService.importSharedPack(event.token)
    // Success changes no field of state here, so slot 22 keeps whatever it held before. The
    // snackbar is posted first, then refreshSetka(false) is called.
    if (importResult.isSuccess) {
        presenter.snackbarDispatcher.post(SnackbarMessage(R.string.screen_room_setka_pack_added))
        refreshSetka(false)
    }

    // An import failure leaves every other field as it is and writes the exception message, or the
    // fixed import fallback when there is none.
    val error = importResult.exceptionOrNull()
    if (error != null) {
        val errorState = state.value
        val message = error.message
        state.value = errorState.copy(
            errorState.component1(),
            errorState.component2(),
            errorState.component3(),
            errorState.component4(),
            errorState.component5(),
            errorState.component6(),
            errorState.component7(),
            errorState.component8(),
            errorState.component9(),
            errorState.component10(),
            errorState.component11(),
            errorState.component12(),
            errorState.component13(),
            errorState.component14(),
            errorState.component15(),
            errorState.component16(),
            errorState.component17(),
            errorState.component18(),
            errorState.component19(),
            errorState.component20(),
            errorState.component21(),
            if (message == null) "Не удалось импортировать пак" else message,
            errorState.component23(),
        )
    }
}
