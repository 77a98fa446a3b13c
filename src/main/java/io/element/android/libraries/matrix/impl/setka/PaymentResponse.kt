/*
 * Decodes a serialized payment reply into the domain payment request, normalizing the optional
 * checkout URL on the way.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentRequest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentResponse(
    @SerialName("payment_id")
    val paymentId: String = "",
    @SerialName("checkout_url")
    val checkoutUrl: String? = null,
) {
    fun toDomain() = SetkaPlusPaymentRequest(
        paymentId = paymentId,
        checkoutUrl = checkoutUrl?.trim()?.takeIf { it.isNotBlank() },
    )
}
