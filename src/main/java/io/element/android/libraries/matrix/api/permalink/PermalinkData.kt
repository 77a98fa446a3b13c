/*
 * Turns a matrix.to link back into the room it names. parseMatrixPermalink checks the host, then
 * takes the fragment's first path segment with any query removed, and decodes it. It then chooses
 * by the first character: '!' gives a room id, '#' gives a room alias, and anything else gives
 * null.
 */
package io.element.android.libraries.matrix.api.permalink

import android.net.Uri
import android.os.Parcelable
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.toRoomIdOrAlias
import kotlinx.parcelize.Parcelize

/** What a Matrix permalink points at. */
sealed interface PermalinkData : Parcelable {
    @Parcelize
    data class RoomLink(val roomIdOrAlias: RoomIdOrAlias) : PermalinkData
}

/**
 * Reads a room permalink, `https://matrix.to/#/!room:server` or `https://matrix.to/#/#alias:server`;
 * null for any other link.
 */
fun parseMatrixPermalink(uri: Uri): PermalinkData? {
    // Only the host is checked, so both http and https pass, as does any path before the fragment.
    if (uri.host != "matrix.to") return null
    // The fragment is split while still encoded so that '%2F' or '%3F' inside an id are not taken
    // as separators. For example, `/%23room%3Aserver/$event?via=x` yields `#room:server`, and an
    // empty fragment yields an empty string, which gives null.
    val identifier = Uri.decode(uri.encodedFragment.orEmpty().removePrefix("/").substringBefore('/').substringBefore('?'))
    return when {
        // RoomId checks nothing, so any text starting with '!' is accepted.
        identifier.startsWith("!") -> PermalinkData.RoomLink(RoomId(identifier).toRoomIdOrAlias())
        // RoomAlias's init also requires ':', so an identifier like `#name` throws
        // IllegalArgumentException here instead of returning null.
        identifier.startsWith("#") -> PermalinkData.RoomLink(RoomAlias(identifier).toRoomIdOrAlias())
        else -> null
    }
}
