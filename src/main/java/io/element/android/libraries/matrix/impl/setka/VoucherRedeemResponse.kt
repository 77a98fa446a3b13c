package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusVoucherRedemption
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let a reply with missing fields decode to an empty code and a default subscription
 * instead of failing.
 */
@Serializable
internal data class VoucherRedeemResponse(
    @SerialName("voucher_code") val voucherCode: String = "",
    val subscription: SubscriptionResponse = SubscriptionResponse(),
) {
    fun toDomain(): SetkaPlusVoucherRedemption = SetkaPlusVoucherRedemption(
        voucherCode = voucherCode,
        subscription = subscription.toDomain(),
    )
}
