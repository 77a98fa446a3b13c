package io.element.android.features.messages.impl.messagecomposer.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan

/** The plans on sale and how they may be paid. */
data class SetkaPlansCatalog(
    val plans: List<SetkaPlusPlan>,
    val checkoutEnabled: Boolean,
    val vouchersEnabled: Boolean,
    val voucherFooterText: String,
)
