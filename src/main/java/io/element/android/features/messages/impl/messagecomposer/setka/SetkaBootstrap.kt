/*
 * Groups an optional subscription, the available plans and sticker packs with checkout and voucher
 * flags, both true unless given, plus voucher footer text.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription

data class SetkaBootstrap(
    val subscription: SetkaPlusSubscription?,
    val plans: List<SetkaPlusPlan>,
    val stickerPacks: List<SetkaStickerPack>,
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherFooterText: String = "",
)
