/*
 * A named emoji pack with an optional icon URL and the stickers it contains.
 */
package io.element.android.features.preferences.impl.user.editprofile

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Stickers default to an empty persistent list when omitted.
 */
data class SetkaEmojiPack(
    val id: String,
    val name: String,
    val iconMxcUrl: String?,
    val stickers: ImmutableList<SetkaEmojiSticker> = persistentListOf(),
)
