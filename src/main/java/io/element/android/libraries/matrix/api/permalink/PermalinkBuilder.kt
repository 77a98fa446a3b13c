/*
 * Builds matrix.to links and returns a failed Result rather than throwing when the id lacks its
 * leading sigil. The user link embeds the id as it is. The alias link percent-encodes it, so
 * `#room:server` becomes `%23room%3Aserver`.
 */
package io.element.android.libraries.matrix.api.permalink

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.UserId

/** Builds matrix.to links to users and rooms. */
object PermalinkBuilder {
    /**
     * runCatching turns a failed require into Result.failure carrying the
     * IllegalArgumentException.
     */
    fun permalinkForUser(userId: UserId): Result<String> = runCatching {
        require(userId.value.startsWith("@")) { "Not a user id: $userId" }
        "https://matrix.to/#/${userId.value}"
    }

    /**
     * Encoding keeps the alias's own '#' out of the URL syntax, and parseMatrixPermalink decodes
     * it back with Uri.decode.
     */
    fun permalinkForRoomAlias(roomAlias: RoomAlias): Result<String> = runCatching {
        require(roomAlias.value.startsWith("#")) { "Not a room alias: $roomAlias" }
        "https://matrix.to/#/${android.net.Uri.encode(roomAlias.value)}"
    }
}
