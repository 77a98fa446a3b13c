package io.element.android.features.home.impl.filters

/** The quick filters above the room list (people, rooms, unread...). */
data class RoomListFiltersState(
    val selectedFilters: List<String>,
    val eventSink: (String) -> Unit,
)

fun aRoomListFiltersState() = RoomListFiltersState(selectedFilters = emptyList()) {}
