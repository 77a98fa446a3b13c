/*
 * Models the confirmation lifecycle of one payment: it is idle, then confirming, then either
 * confirmed or failed with an optional message.
 */
package io.element.android.libraries.matrix.api.setka

sealed interface SetkaPlusPaymentFlowState {
    data object Idle : SetkaPlusPaymentFlowState
    data class Confirming(val paymentId: String) : SetkaPlusPaymentFlowState
    data class Confirmed(val paymentId: String) : SetkaPlusPaymentFlowState
    data class Failed(val paymentId: String, val message: String?) : SetkaPlusPaymentFlowState
}
