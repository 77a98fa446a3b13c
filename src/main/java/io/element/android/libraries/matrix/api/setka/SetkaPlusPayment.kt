/*
 * Payment result: id and status required, other fields default to null or false.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusPayment(
    val paymentId: String,
    val status: SetkaPlusPaymentStatus,
    val planId: String? = null,
    val subscriptionActive: Boolean = false,
    val message: String? = null,
)
