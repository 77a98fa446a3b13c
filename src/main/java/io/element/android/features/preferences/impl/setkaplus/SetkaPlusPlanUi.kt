/*
 * Immutable display model of one plan: price in roubles, duration in days, feature lines and an
 * active flag.
 */
package io.element.android.features.preferences.impl.setkaplus

data class SetkaPlusPlanUi(
    val id: String,
    val name: String,
    val priceRub: Double,
    val durationDays: Int,
    val features: List<String>,
    val active: Boolean,
)
