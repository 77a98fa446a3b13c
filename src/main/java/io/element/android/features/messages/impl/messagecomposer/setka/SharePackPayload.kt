/*
 * Serializable sticker-pack description for kotlinx.serialization, carrying a number v, a name, a
 * kind and its sticker entries.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

@Serializable
data class SharePackPayload(
    val v: Int,
    val name: String,
    val kind: String,
    val stickers: List<ShareStickerPayload>,
)
