package io.element.android.features.messages.impl.messagecomposer.setka

import org.json.JSONArray
import org.json.JSONObject

/** A pack of stickers, or of custom emoji, of the user's. */
data class SetkaStickerPack(
    val id: String,
    val name: String,
    val kind: SetkaPackKind,
    val stickers: List<SetkaSticker>,
    /** The share token a pack was added from, so that its preview knows it is installed. */
    val sourceToken: String? = null,
)

data class SetkaSticker(val id: String, val name: String?, val mxcUrl: String)

enum class SetkaPackKind(val wireValue: String) {
    STICKER("sticker"),
    EMOJI("emoji"),
    ;

    companion object {
        fun from(value: String?): SetkaPackKind = entries.firstOrNull { it.wireValue.equals(value, ignoreCase = true) } ?: STICKER
    }
}

/** The packs of a sticker_packs answer ("packs" or "sticker_packs"). */
fun parseSetkaStickerPacks(root: JSONObject): List<SetkaStickerPack> {
    val packs = root.optJSONArray("packs") ?: root.optJSONArray("sticker_packs") ?: JSONArray()
    return (0 until packs.length()).mapNotNull { index -> packs.optJSONObject(index)?.toSetkaStickerPack() }
}

fun JSONObject.toSetkaStickerPack(): SetkaStickerPack {
    val stickers = optJSONArray("stickers") ?: JSONArray()
    return SetkaStickerPack(
        id = optString("id"),
        name = optString("name").ifBlank { optString("id") },
        kind = SetkaPackKind.from(optString("kind")),
        stickers = (0 until stickers.length()).mapNotNull { index ->
            val sticker = stickers.optJSONObject(index) ?: return@mapNotNull null
            val mxcUrl = sticker.optString("mxc_url").ifBlank { sticker.optString("mxcUrl") }.ifBlank { return@mapNotNull null }
            SetkaSticker(sticker.optString("id").ifBlank { mxcUrl }, sticker.optString("name").ifBlank { null }, mxcUrl)
        },
        sourceToken = optString("source_token").ifBlank { null },
    )
}
