/*
 * Shows the preview of a shared pack named by a token, in two steps. First it writes a preview
 * holding only the token, with its fourth argument set to true, and clears slot 22. Then it
 * suspends on setkaService.resolveSharedPack and writes either the resolved pack with its
 * installed id, or an empty preview and a message in slot 22. Each write copies a fresh read of
 * state.value and changes only slot 19, the preview, and slot 22. The installed id stored here
 * decides whether presentHandleEvent15 later deletes the pack or imports it.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaSharedPackPreviewState
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerPack

/**
 * Resolves a shared Setka pack and shows its preview, or an error when it can't be loaded.
 * Fields that are not replaced keep their current values.
 */
internal suspend fun MessageComposerPresenter.presentHandleEvent14(
    event: MessageComposerEvent,
    presenter: MessageComposerPresenter,
    state: MutableState<SetkaComposerState>,
    findInstalledSharedPackId: (SetkaStickerPack) -> String?,
) {
    // The cast throws ClassCastException for any other event type, so callers must route only
    // PreviewSetkaSharedPack here.
    event as MessageComposerEvent.PreviewSetkaSharedPack
    val token: String = event.token
    val loadingState = state.value
    // This write comes before the suspending call, so the preview appears at once. Setting slot 22
    // to null drops any message left from an earlier attempt.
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
        SetkaSharedPackPreviewState(token, null, null, true),
        loadingState.component20(),
        loadingState.component21(),
        null,
        loadingState.component23(),
    )
    // This call suspends, and other handlers may change state meanwhile. That is why each branch
    // below rereads state.value instead of reusing loadingState, which would overwrite those
    // changes.
    val result = presenter.setkaService.resolveSharedPack(token)
    // findInstalledSharedPackId gives null when no installed pack matches, and that null later
    // sends presentHandleEvent15 down the import path instead of delete. Slot 22 keeps what the
    // loading write left, normally null.
    if (result.isSuccess) {
        val pack: SetkaStickerPack = result.getOrThrow()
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
            SetkaSharedPackPreviewState(token, pack, findInstalledSharedPackId(pack), false),
            successState.component20(),
            successState.component21(),
            successState.component22(),
            successState.component23(),
        )
    }
    // A Result is either a success or a failure, so exactly one of the two branches runs.
    val failure = result.exceptionOrNull()
    if (failure != null) {
        val failureState = state.value
        val message = failure.message
        // On failure the preview stays open with nothing to add, and shows the error text; the
        // fixed fallback is used when the exception has no message.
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
            SetkaSharedPackPreviewState(token, null, null, false),
            failureState.component20(),
            failureState.component21(),
            if (message == null) "\u0420\u045c\u0420\u00b5 \u0421\u0453\u0420\u0491\u0420\u00b0\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u040a \u0420\u00b7\u0420\u00b0\u0420\u0456\u0421\u0402\u0421\u0453\u0420\u00b7\u0420\u0451\u0421\u201a\u0421\u040a \u0420\u0457\u0420\u00b0\u0420\u0454" else message,
            failureState.component23(),
        )
    }
    return Unit
}
