/*
 * Checkout settings whose defaults enable both checkout and vouchers; paymentMode is plain text.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusCheckoutConfig(
    val paymentMode: String = "acquiring_and_vouchers",
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherFooterText: String = "",
)
