/*
 * Describes a subscription plan with a ruble price, duration, features and active flag, defaulting
 * to non-default at sort order zero.
 */
package io.element.android.libraries.matrix.api.setka

data class SetkaPlusPlan(
    val id: String,
    val name: String,
    val priceRub: Double,
    val durationDays: Int,
    val features: List<String>,
    val active: Boolean,
    val isDefault: Boolean = false,
    val sortOrder: Int = 0,
)
