/*
 * Search filter choices; matchesSearchFilter switches over all of them exhaustively.
 */
package io.element.android.features.home.impl.search

enum class RoomListSearchFilter {
    All,
    People,
    Channels,
    Spaces,
}
