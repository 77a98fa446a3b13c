package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CheckoutConfigResponse(
    @SerialName("payment_mode") val paymentMode: String? = null,
    @SerialName("checkout_enabled") val checkoutEnabled: Boolean? = null,
    @SerialName("vouchers_enabled") val vouchersEnabled: Boolean? = null,
    @SerialName("voucher_footer_text") val voucherFooterText: String? = null,
) {
    fun toDomain(): SetkaCheckoutConfig {
        val mode = paymentMode ?: "acquiring_and_vouchers"
        // An explicit checkout_enabled wins; otherwise only payment_mode "vouchers_only" disables
        // checkout, since a missing mode counts as "acquiring_and_vouchers"; a missing footer
        // becomes an empty string.
        return SetkaCheckoutConfig(
            checkoutEnabled = checkoutEnabled ?: (mode != "vouchers_only"),
            vouchersEnabled = vouchersEnabled ?: true,
            voucherFooterText = voucherFooterText?.trim().orEmpty(),
        )
    }
}
