/*
 * Decodes a payment status reply and turns it into a SetkaPlusPayment, replacing blank or
 * unrecognized values.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPayment
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let missing keys decode, so an absent status reads as "pending" and an absent
 * subscription_active as false.
 */
@Serializable
internal data class PaymentStatusResponse(
    @SerialName("payment_id")
    val paymentId: String = "",
    val status: String = "pending",
    @SerialName("plan_id")
    val planId: String? = null,
    @SerialName("subscription_active")
    val subscriptionActive: Boolean = false,
    val message: String? = null,
) {
    /**
     * A payment_id of "  " trims to blank and yields fallbackPaymentId. A status that fromRaw
     * rejects becomes PENDING. Blank planId or message become null.
     */
    fun toDomain(fallbackPaymentId: String): SetkaPlusPayment {
        return SetkaPlusPayment(
            paymentId = paymentId.trim().ifBlank { fallbackPaymentId },
            status = SetkaPlusPaymentStatus.fromRaw(status) ?: SetkaPlusPaymentStatus.PENDING,
            planId = planId?.trim()?.takeIf { it.isNotBlank() },
            subscriptionActive = subscriptionActive,
            message = message?.trim()?.takeIf { it.isNotBlank() },
        )
    }
}
