/*
 * Contract for moving a payment through checkout and browser return, exposing its progress as a
 * StateFlow of flow states.
 */
package io.element.android.libraries.matrix.api.setka

import kotlinx.coroutines.flow.StateFlow

interface SetkaPlusPaymentCoordinator {
    val flowState: StateFlow<SetkaPlusPaymentFlowState>

    fun beginPayment(paymentId: String)

    fun openCheckout(paymentId: String, checkoutUrl: String?)

    fun onBrowserReturn(paymentId: String, outcome: SetkaPlusPaymentReturnOutcome)

    /** Clears the current payment result. */
    fun dismissResult()
}
