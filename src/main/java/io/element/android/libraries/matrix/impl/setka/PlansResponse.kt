/*
 * Turns a decoded plans payload into the domain catalog and fills in defaults for any setting the
 * payload leaves out.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusCatalog
import io.element.android.libraries.matrix.api.setka.SetkaPlusCheckoutConfig
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that lacks any of these keys still decodes.
 */
@Serializable
internal data class PlansResponse(
    val plans: List<PlanResponse> = emptyList(),
    @SerialName("payment_mode") val paymentMode: String? = null,
    @SerialName("checkout_enabled") val checkoutEnabled: Boolean? = null,
    @SerialName("vouchers_enabled") val vouchersEnabled: Boolean? = null,
    @SerialName("voucher_footer_text") val voucherFooterText: String? = null,
) {
    fun toCatalog(): SetkaPlusCatalog {
        // The resolved mode also drives the checkout default below, so a payload with neither key
        // gets checkout switched on.
        val resolvedPaymentMode = paymentMode ?: "acquiring_and_vouchers"
        return SetkaPlusCatalog(
            plans = plans.mapNotNull(PlanResponse::toDomain).sortedWith(compareBy(SetkaPlusPlan::sortOrder).thenBy(SetkaPlusPlan::priceRub)),
            checkoutConfig = SetkaPlusCheckoutConfig(
                paymentMode = resolvedPaymentMode,
                // Checkout defaults to on unless only vouchers are accepted
                checkoutEnabled = checkoutEnabled ?: (resolvedPaymentMode != "vouchers_only"),
                vouchersEnabled = vouchersEnabled ?: true,
                voucherFooterText = voucherFooterText.orEmpty().trim(),
            ),
        )
    }
}
