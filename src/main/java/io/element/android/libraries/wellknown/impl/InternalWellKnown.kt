/*
 * Deserializes a well-known JSON object whose m.homeserver and m.identity_server keys are
 * optional, each decoding to null when missing.
 */
package io.element.android.libraries.wellknown.impl

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InternalWellKnown(
    @SerialName("m.homeserver")
    val homeServer: InternalWellKnownBaseConfig? = null,
    @SerialName("m.identity_server")
    val identityServer: InternalWellKnownBaseConfig? = null
)
