package io.element.android.features.preferences.impl.setkaplus

import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription

/** Outcome of a voucher redemption, success or error. */
private data class VoucherBanner(val message: String, val isSuccess: Boolean)

/**
 * Copies the subscription's four fields unchanged into the UI model.
 */
private fun SetkaPlusSubscription.toUi() = SetkaPlusSubscriptionUi(
    tier = tier,
    planName = planName,
    status = status,
    isActive = isActive,
)

/**
 * Plan fields are copied unchanged, except that the plan's active flag becomes isActive on the UI
 * model.
 */
private fun SetkaPlusPlan.toUi() = SetkaPlusPlanUi(
    id = id,
    name = name,
    priceRub = priceRub,
    durationDays = durationDays,
    features = features,
    isActive = active,
)
