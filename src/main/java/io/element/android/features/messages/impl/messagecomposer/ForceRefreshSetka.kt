/*
 * Asks the presenter to reload Setka data into the given state on the given scope with force set,
 * unlike the payment path, which passes false.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState

import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState

import kotlinx.coroutines.CoroutineScope

internal fun forceRefreshSetka(
    localCoroutineScope: CoroutineScope,
    setkaState: MutableState<SetkaComposerState>,
    presenter: MessageComposerPresenter,
) {
    presenter.refreshSetka(localCoroutineScope, setkaState, force = true)
}
