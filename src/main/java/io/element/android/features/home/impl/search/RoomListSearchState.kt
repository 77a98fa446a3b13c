package io.element.android.features.home.impl.search

import androidx.compose.foundation.text.input.TextFieldState
import kotlinx.collections.immutable.ImmutableList

/** The search of home: shown or not, its query, its filter chip and what matches them. */
data class RoomListSearchState(
    val isSearchActive: Boolean,
    val query: TextFieldState,
    val filter: RoomListSearchFilter,
    val results: ImmutableList<RoomListSearchResultItem>,
    val eventSink: (RoomListSearchEvent) -> Unit,
)
