/*
 * Keeps the home search's open flag, its query and its filter chip, and drives a search data
 * source with them. While the search is open, changes to the query text are pushed to the source
 * and its results are collected; while it is closed, the results are an empty list. Events from
 * the view toggle the search, clear the query, change the filter or report the visible range.
 * Filter and range changes reach the source in coroutines of the composition's scope.
 */
package io.element.android.features.home.impl.search

import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/** Runs the search of home over [RoomListSearchDataSource] while it is shown. */
class RoomListSearchPresenter(
    private val dataSourceFactory: RoomListSearchDataSource.Factory,
) : Presenter<RoomListSearchState> {
    @Composable
    override fun present(): RoomListSearchState {
        val coroutineScope = rememberCoroutineScope()
        // Created once per composition with that scope, so its work stops when the presenter
        // leaves the composition.
        val dataSource = remember { dataSourceFactory.create(coroutineScope) }
        // These saved values survive recreation, unlike the data source, which is made again.
        var isSearchActive by rememberSaveable { mutableStateOf(false) }
        var filter by rememberSaveable { mutableStateOf(RoomListSearchFilter.All) }
        val query = rememberTextFieldState()
        // The results are worked out only while the search is shown, not on every sync behind home.
        val results by remember(isSearchActive) {
            // Keyed on the flag, so opening or closing the search swaps the collected flow.
            if (isSearchActive) dataSource.searchResults else flowOf(persistentListOf())
        }.collectAsState(initial = persistentListOf())

        LaunchedEffect(isSearchActive) {
            // Runs again on each toggle. snapshotFlow sends the current text at the start and then
            // each change, and collectLatest cancels a call still suspended when newer text
            // arrives.
            if (isSearchActive) snapshotFlow { query.text.toString() }.collectLatest { dataSource.setSearchQuery(it) }
        }

        fun handleEvent(event: RoomListSearchEvent) {
            when (event) {
                RoomListSearchEvent.ToggleSearchVisibility -> {
                    // Each opening starts again from an empty query and all results.
                    isSearchActive = !isSearchActive
                    query.clearText()
                    filter = RoomListSearchFilter.All
                    // The source gets the reset too, so it agrees with the chip shown as All.
                    coroutineScope.launch { dataSource.setFilter(RoomListSearchFilter.All) }
                }
                RoomListSearchEvent.ClearQuery -> query.clearText()
                is RoomListSearchEvent.SetFilter -> {
                    // The chip updates at once; the source follows when its coroutine runs.
                    filter = event.filter
                    coroutineScope.launch { dataSource.setFilter(event.filter) }
                }
                is RoomListSearchEvent.UpdateVisibleRange -> coroutineScope.launch { dataSource.updateVisibleRange(event.range) }
            }
        }

        // eventSink points at this composition's handler, which reads and writes the states above.
        return RoomListSearchState(
            isSearchActive = isSearchActive,
            query = query,
            filter = filter,
            results = results,
            eventSink = ::handleEvent,
        )
    }
}
