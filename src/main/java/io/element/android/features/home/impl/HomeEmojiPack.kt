package io.element.android.features.home.impl

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import org.json.JSONArray
import org.json.JSONObject

/** An emoji pack of the user, from which the status emoji is picked. */
data class HomeEmojiPack(
    val name: String,
    val stickers: ImmutableList<HomeEmojiSticker>,
)

data class HomeEmojiSticker(val mxcUrl: String, val name: String?)

/**
 * The emoji packs of a sticker_packs answer ("packs" or "sticker_packs"): packs of kind "emoji",
 * or whose stickers are named like ":smile:".
 */
fun parseHomeEmojiPacks(root: JSONObject): ImmutableList<HomeEmojiPack> {
    val packs = root.optJSONArray("packs") ?: root.optJSONArray("sticker_packs") ?: JSONArray()
    return (0 until packs.length()).mapNotNull { index ->
        val pack = packs.optJSONObject(index) ?: return@mapNotNull null
        val stickersArray = pack.optJSONArray("stickers") ?: JSONArray()
        val stickers = (0 until stickersArray.length()).mapNotNull { stickerIndex ->
            val sticker = stickersArray.optJSONObject(stickerIndex) ?: return@mapNotNull null
            val mxcUrl = sticker.optString("mxc_url").ifBlank { sticker.optString("mxcUrl") }.ifBlank { return@mapNotNull null }
            HomeEmojiSticker(mxcUrl, sticker.optString("name").ifBlank { null })
        }
        val isEmojiPack = pack.optString("kind").equals("emoji", ignoreCase = true) ||
            stickers.any { it.name.orEmpty().let { name -> name.startsWith(":") && name.endsWith(":") } }
        HomeEmojiPack(pack.optString("name").ifBlank { pack.optString("id") }, stickers.toImmutableList()).takeIf { isEmojiPack }
    }.toImmutableList()
}
