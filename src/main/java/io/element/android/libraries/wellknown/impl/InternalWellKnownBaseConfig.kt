package io.element.android.libraries.wellknown.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where a server of the .well-known lives. */
@Serializable
data class InternalWellKnownBaseConfig(
    @SerialName("base_url")
    val baseUrl: String? = null,
)
