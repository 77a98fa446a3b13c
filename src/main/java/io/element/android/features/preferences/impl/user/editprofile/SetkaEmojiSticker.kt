/*
 * One sticker in an emoji pack; its URL is required but its name is optional.
 */
package io.element.android.features.preferences.impl.user.editprofile

data class SetkaEmojiSticker(
    val id: String,
    val name: String?,
    val mxcUrl: String,
)
