/*
 * Two extension predicates test a room summary: one against the search text, using its name, topic
 * and aliases, and one against the chosen filter.
 */
package io.element.android.features.home.impl.search

import io.element.android.appconfig.SetkaChannelConfig
import io.element.android.libraries.matrix.api.room.isDm
import io.element.android.libraries.matrix.api.roomlist.RoomSummary

import java.util.Locale

/**
 * Only the room text is lowercased here, so the query must already be lowercased with Locale.ROOT
 * to match.
 */
fun RoomSummary.matchesSearchQuery(normalizedQuery: String, homeserver: String): Boolean {
    // An empty or all-space query matches every room.
    if (normalizedQuery.isBlank()) return true
    val parts = mutableListOf<String>()
    parts.add(info.name.orEmpty())
    parts.add(info.topic.orEmpty())
    parts.add(info.canonicalAlias?.value.orEmpty())
    info.aliases.forEach { alias -> parts.add(alias.value) }
    // Joining with spaces lets a query span fields: name "dev" and topic "chat" match "dev chat".
    return parts.joinToString(" ").lowercase(Locale.ROOT).contains(normalizedQuery)
}

fun RoomSummary.matchesSearchFilter(filter: RoomListSearchFilter, homeserver: String): Boolean =
    when (filter) {
        RoomListSearchFilter.All -> true
        RoomListSearchFilter.People -> info.isDm
        // Channel status comes from the topic and homeserver, checked by SetkaChannelConfig.
        RoomListSearchFilter.Channels -> SetkaChannelConfig.isSetkaChannelRoom(info.topic, homeserver)
        RoomListSearchFilter.Spaces -> info.isSpace
    }
