/*
 * Mirrors the current payment flow state into the Setka composer state and, when that state is
 * Confirmed, starts a non-forced Setka refresh on the given scope.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState

import kotlinx.coroutines.CoroutineScope

internal fun updateSetkaPaymentState(
    setkaState: MutableState<SetkaComposerState>,
    paymentFlowState: State<SetkaPlusPaymentFlowState>,
    localCoroutineScope: CoroutineScope,
    presenter: MessageComposerPresenter,
) {
    // The copy runs before the check, so the Confirmed state is already stored when the refresh
    // starts.
    setkaState.value = setkaState.value.copy(paymentFlowState = paymentFlowState.value)
    // Reload Setka once the payment has been confirmed.
    if (paymentFlowState.value is SetkaPlusPaymentFlowState.Confirmed) {
        presenter.refreshSetka(localCoroutineScope, setkaState, force = false)
    }
}
