package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The subscription as the server sends it; with no subscription, a free inactive one. */
@Serializable
internal data class SubscriptionResponse(
    val tier: String = "free",
    @SerialName("plan_name") val planName: String? = null,
    val status: String = "inactive",
    @SerialName("is_active") val isActive: Boolean? = null,
) {
    fun toDomain() = SetkaPlusSubscription(
        tier = tier,
        planName = planName,
        status = status,
        isActive = isActive ?: (status == "active"),
    )
}

/** A plan as the server sends it; one without an id or a name is dropped. */
@Serializable
internal data class PlanResponse(
    val id: String? = null,
    val name: String? = null,
    @SerialName("price_rub") val priceRub: Double = 0.0,
    @SerialName("duration_days") val durationDays: Int = 0,
    val features: List<String> = emptyList(),
    val active: Boolean = true,
    @SerialName("is_default") val isDefault: Boolean = false,
    @SerialName("sort_order") val sortOrder: Int = 0,
) {
    fun toDomain(): SetkaPlusPlan? = SetkaPlusPlan(
        id = id?.takeIf { it.isNotBlank() } ?: return null,
        name = name?.takeIf { it.isNotBlank() } ?: return null,
        priceRub = priceRub,
        durationDays = durationDays,
        features = features,
        active = active,
        isDefault = isDefault,
        sortOrder = sortOrder,
    )
}
