/*
 * Holds a voucher code together with a Setka Plus subscription value.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusVoucherRedemption(
    val voucherCode: String,
    val subscription: SetkaPlusSubscription,
)
