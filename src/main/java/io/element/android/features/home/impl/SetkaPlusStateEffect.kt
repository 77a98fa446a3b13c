/*
 * Copies the payment flow state into the home Setka Plus state and, once a payment is confirmed,
 * starts a Setka Plus refresh.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import kotlinx.coroutines.CoroutineScope

@Suppress("UnusedPrivateProperty", "UNUSED_VARIABLE", "CyclomaticComplexMethod", "LongMethod")
internal suspend fun HomePresenter.setkaPlusStateEffect(
    setkaPlusState: MutableState<HomeSetkaPlusState>,
    paymentFlowState: State<SetkaPlusPaymentFlowState>,
    coroutineState: CoroutineScope,
) {
    // copy swaps only the payment flow field and keeps every other field as it was.
    setkaPlusState.value = setkaPlusState.value.copy(paymentFlowState = paymentFlowState.value)
    // The refresh starts after the copy, so it sees a state that already holds Confirmed; any
    // other flow state only updates the field.
    if (paymentFlowState.value is SetkaPlusPaymentFlowState.Confirmed) {
        presentRefreshSetkaPlus(coroutineState, this, setkaPlusState, false)
    }
}
