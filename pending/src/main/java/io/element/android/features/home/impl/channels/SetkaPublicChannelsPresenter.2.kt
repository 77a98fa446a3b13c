package io.element.android.features.home.impl.channels

import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

private const val SEARCH_BATCH_SIZE = 80

/**
 * URLEncoder produces form encoding, so a space becomes "+" rather than "%20".
 */
private fun encodeQuery(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())

/**
 * Maps a public-rooms response. A missing "chunk" array yields an empty list, and every entry is
 * marked PUBLIC with a member count defaulting to 0.
 */
private fun JSONObject.parsePublicRoomsArray(): ImmutableList<RoomDescription> {
    val chunk = optJSONArray("chunk") ?: JSONArray()
    return buildList {
        for (idx in 0 until chunk.length()) {
            // Non-object entries are skipped. optString gives "" for a missing room_id, so those
            // entries and whitespace-only ids are skipped too.
            val obj = chunk.optJSONObject(idx) ?: continue
            val roomIdRaw = obj.optString("room_id").trim()
            if (roomIdRaw.isEmpty()) continue
            // A blank alias is treated as absent rather than passed to RoomAlias.
            val canonicalAliasRaw = obj.optString("canonical_alias").trim().ifBlank { null }
            add(
                RoomDescription(
                    roomId = RoomId(roomIdRaw),
                    name = obj.optString("name").takeIf { it.isNotBlank() },
                    // Invalid aliases are dropped instead of failing the whole entry
                    alias = canonicalAliasRaw?.let { runCatching { RoomAlias(it) }.getOrNull() },
                    topic = obj.optString("topic").takeIf { it.isNotBlank() },
                    avatarUrl = obj.optString("avatar_url").takeIf { it.isNotBlank() },
                    joinRule = RoomDescription.JoinRule.PUBLIC,
                    joinedMembersCount = obj.optLong("num_joined_members", 0L),
                ),
            )
        }
    }.toImmutableList()
}

/**
 * Same mapping as parsePublicRoomsArray, but read from the "channels" array instead of "chunk".
 */
private fun JSONObject.parseChannelsArray(): ImmutableList<RoomDescription> {
    val channels = optJSONArray("channels") ?: JSONArray()
    return buildList {
        for (idx in 0 until channels.length()) {
            val obj = channels.optJSONObject(idx) ?: continue
            val roomIdRaw = obj.optString("room_id").trim()
            if (roomIdRaw.isEmpty()) continue
            add(
                RoomDescription(
                    roomId = RoomId(roomIdRaw),
                    name = obj.optString("name").takeIf { it.isNotBlank() },
                    alias = obj.optString("canonical_alias").trim().ifBlank { null }
                        ?.let { runCatching { RoomAlias(it) }.getOrNull() },
                    topic = obj.optString("topic").takeIf { it.isNotBlank() },
                    avatarUrl = obj.optString("avatar_url").takeIf { it.isNotBlank() },
                    joinRule = RoomDescription.JoinRule.PUBLIC,
                    joinedMembersCount = obj.optLong("num_joined_members", 0L),
                ),
            )
        }
    }.toImmutableList()
}
