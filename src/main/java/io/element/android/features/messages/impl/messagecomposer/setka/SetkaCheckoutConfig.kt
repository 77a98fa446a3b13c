/*
 * Holds the same three checkout and voucher settings and defaults found in SetkaBootstrap.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

data class SetkaCheckoutConfig(
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherFooterText: String = "",
)
