/*
 * Holds one plan record: name, price, duration in days, feature list, active flag and sort
 * position.
 */
package io.element.android.features.home.impl

data class HomeSetkaPlusPlan(
    val id: String,
    val name: String,
    val priceRub: Double,
    val durationDays: Int,
    val features: List<String>,
    val active: Boolean,
    val sortOrder: Int,
)
