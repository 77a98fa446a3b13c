/*
 * A sealed set of search events, so a when over them needs no else branch.
 */
package io.element.android.features.home.impl.search

import kotlin.ranges.IntRange

sealed interface RoomListSearchEvent {
    /**
     * Carries an IntRange of the currently visible item positions.
     */
    data class UpdateVisibleRange(val range: IntRange) : RoomListSearchEvent
    data object ToggleSearchVisibility : RoomListSearchEvent
    data object ClearQuery : RoomListSearchEvent
    data class SetFilter(val filter: RoomListSearchFilter) : RoomListSearchEvent
}
