/*
 * Deserializes a plans payload in which every field is optional, and turns it into a
 * SetkaPlansCatalog, filling missing flags with defaults derived from the payment mode.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.impl.setka.PlanResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PlansResponse(
    val plans: List<PlanResponse> = emptyList(),
    @SerialName("payment_mode") val paymentMode: String? = null,
    @SerialName("checkout_enabled") val checkoutEnabled: Boolean? = null,
    @SerialName("vouchers_enabled") val vouchersEnabled: Boolean? = null,
    @SerialName("voucher_footer_text") val voucherFooterText: String? = null,
) {
    fun toCatalog(): SetkaPlansCatalog {
        val plansList = plans.mapNotNull { it.toDomain() }
            .sortedWith(compareBy<SetkaPlusPlan> { it.sortOrder }.thenBy { it.priceRub })
        val mode = paymentMode ?: "acquiring_and_vouchers"
        // Checkout defaults to on unless the mode is vouchers_only, so a missing paymentMode also
        // enables it.
        val cEnabled = checkoutEnabled ?: (mode != "vouchers_only")
        val vEnabled = vouchersEnabled ?: true
        val footer = voucherFooterText?.trim().orEmpty()
        return SetkaPlansCatalog(
            plansList,
            cEnabled,
            vEnabled,
            footer,
        )
    }
}
