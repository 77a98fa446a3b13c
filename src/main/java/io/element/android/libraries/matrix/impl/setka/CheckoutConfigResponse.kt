/*
 * Decodes the checkout config JSON and converts it to the domain SetkaPlusCheckoutConfig; every
 * field has a default, so a missing key yields that default instead of a decode failure.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusCheckoutConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CheckoutConfigResponse(
    @SerialName("payment_mode") val paymentMode: String = "acquiring_and_vouchers",
    @SerialName("checkout_enabled") val checkoutEnabled: Boolean = true,
    @SerialName("vouchers_enabled") val vouchersEnabled: Boolean = true,
    @SerialName("voucher_footer_text") val voucherFooterText: String = "",
) {
    /**
     * Only the footer text is normalised: surrounding whitespace is trimmed, so "  Text \n"
     * becomes "Text".
     */
    fun toDomain() = SetkaPlusCheckoutConfig(
        paymentMode = paymentMode,
        checkoutEnabled = checkoutEnabled,
        vouchersEnabled = vouchersEnabled,
        voucherFooterText = voucherFooterText.trim(),
    )
}
