/*
 * Holds a decoded voucher redemption reply: the voucher code and its subscription.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import io.element.android.libraries.matrix.impl.setka.SubscriptionResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let replies missing either key still decode.
 */
@Serializable
internal data class VoucherRedeemResponse(
    @SerialName("voucher_code")
    val voucherCode: String = "",
    val subscription: SubscriptionResponse = SubscriptionResponse(),
)
