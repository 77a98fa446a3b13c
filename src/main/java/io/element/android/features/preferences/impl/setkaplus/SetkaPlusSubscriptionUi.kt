/*
 * UI copy of a subscription; an active one blocks buying another plan.
 */
package io.element.android.features.preferences.impl.setkaplus

data class SetkaPlusSubscriptionUi(
    val tier: String,
    val planName: String?,
    val status: String,
    val isActive: Boolean,
)
