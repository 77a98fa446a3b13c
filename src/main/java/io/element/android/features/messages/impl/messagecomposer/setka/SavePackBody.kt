/*
 * Kotlinx-serializable record pairing a pack name and kind with its sticker list.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

@Serializable
internal data class SavePackBody(
    val name: String,
    val kind: String,
    val stickers: List<StickerResponse>,
)
