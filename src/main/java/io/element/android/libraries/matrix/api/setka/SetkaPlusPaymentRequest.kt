/*
 * Pairs a payment id with a checkout URL that may be absent.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusPaymentRequest(
    val paymentId: String,
    val checkoutUrl: String?,
)
