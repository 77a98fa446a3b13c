/*
 * Types for narrowing the room list to one space: a three-case state, events grouped by the case
 * that sends them, and preview providers.
 */
package io.element.android.features.home.impl.spacefilters

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import io.element.android.libraries.matrix.api.core.RoomId

/** A space the room list can be narrowed to. */
data class SpaceFilter(val spaceRoom: SpaceRoom)

data class SpaceRoom(val roomId: RoomId, val displayName: String)

/**
 * Disabled has no sink; Unselected offers the filters; Selected holds the chosen one.
 */
sealed interface SpaceFiltersState {
    /** The user has no space. */
    data object Disabled : SpaceFiltersState

    data class Unselected(val filters: List<SpaceFilter>, val eventSink: (SpaceFiltersEvent) -> Unit) : SpaceFiltersState

    data class Selected(val selectedFilter: SpaceFilter, val eventSink: (SpaceFiltersEvent) -> Unit) : SpaceFiltersState
}

/**
 * Unselected events come from the Unselected state, and the Selected event comes from the Selected
 * state.
 */
sealed interface SpaceFiltersEvent {
    sealed interface Unselected : SpaceFiltersEvent {
        data object ShowFilters : Unselected
        data class Select(val filter: SpaceFilter) : Unselected
    }

    sealed interface Selected : SpaceFiltersEvent {
        data object ClearSelection : Selected
    }
}

class SpaceFiltersStateProvider : PreviewParameterProvider<SpaceFiltersState> {
    /**
     * Previews the disabled case, and an unselected case with no filters and a sink that does
     * nothing.
     */
    override val values = sequenceOf<SpaceFiltersState>(SpaceFiltersState.Disabled, SpaceFiltersState.Unselected(emptyList()) {})
}

class SpaceFiltersSelectedStateProvider : PreviewParameterProvider<SpaceFiltersState> {
    override val values = emptySequence<SpaceFiltersState>()
}
