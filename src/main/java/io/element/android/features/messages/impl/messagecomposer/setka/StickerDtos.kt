package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A sticker as a pack holds it on the server. */
@Serializable
internal data class StickerResponse(
    val id: String,
    val name: String? = null,
    @SerialName("mxc_url") val mxcUrl: String,
)

/** A sticker of a shared pack. */
@Serializable
data class ShareStickerPayload(
    val name: String? = null,
    @SerialName("mxc_url") val mxcUrl: String,
)
