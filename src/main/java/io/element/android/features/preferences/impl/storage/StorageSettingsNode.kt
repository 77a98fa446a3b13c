/*
 * Computes a storage breakdown once when the screen enters composition, and exposes it as
 * StorageSettingsState. While the breakdown is null, the loader shows and the total, categories
 * and rooms are empty. Clearing the cache runs matrixClient.clearCache, tracked in
 * clearCacheAction, then counts again. The node presents the presenter on each composition and
 * hands the state to StorageSettingsView, with navigateUp as the back action.
 */
package io.element.android.features.preferences.impl.storage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.preferences.impl.tasks.ComputeStorageBreakdownUseCase
import io.element.android.features.preferences.impl.tasks.RoomStorageBreakdown
import io.element.android.features.preferences.impl.tasks.StorageBreakdown
import io.element.android.features.preferences.impl.tasks.StorageCategoryBreakdown
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.ui.utils.formatter.rememberFileSizeFormatter
import kotlinx.coroutines.launch

/**
 * totalSizeLabel is an empty string, and both lists are empty, as long as showLoader is true.
 */
data class StorageSettingsState(
    val showLoader: Boolean,
    val totalSizeLabel: String,
    val categories: List<StorageCategoryBreakdown>,
    val rooms: List<RoomStorageBreakdown>,
    val clearCacheAction: AsyncAction<Unit>,
    val eventSink: (StorageSettingsEvents) -> Unit,
)

sealed interface StorageSettingsEvents {
    /** Empties the session's cache, then counts again. */
    data object ClearCache : StorageSettingsEvents
}

class StorageSettingsPresenter(
    private val computeStorageBreakdown: ComputeStorageBreakdownUseCase,
    private val matrixClient: MatrixClient,
) : Presenter<StorageSettingsState> {
    @Composable
    override fun present(): StorageSettingsState {
        val coroutineScope = rememberCoroutineScope()
        val fileSizeFormatter = rememberFileSizeFormatter()
        // null means the breakdown has not been computed yet. showLoader is derived from that
        // alone.
        val breakdown = remember { mutableStateOf<StorageBreakdown?>(null) }
        // Starts Uninitialized and is handed to runCatchingUpdatingState, which updates it for
        // each clear-cache run.
        val clearCacheAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // The Unit key runs this once each time the presenter enters composition; recompositions
        // do not count again.
        LaunchedEffect(Unit) { breakdown.value = computeStorageBreakdown() }
        return StorageSettingsState(
            showLoader = breakdown.value == null,
            totalSizeLabel = breakdown.value?.let { fileSizeFormatter.format(it.totalBytes) }.orEmpty(),
            categories = breakdown.value?.categories.orEmpty(),
            rooms = breakdown.value?.rooms.orEmpty(),
            clearCacheAction = clearCacheAction.value,
        ) { event ->
            when (event) {
                // The clear and the recount run one after the other in the same coroutine, so the
                // recount sees storage after the clear.
                StorageSettingsEvents.ClearCache -> coroutineScope.launch {
                    suspend { matrixClient.clearCache() }.runCatchingUpdatingState(clearCacheAction)
                    // breakdown is not reset to null before the recount, so the old figures stay
                    // on screen, with no loader, until the new ones arrive.
                    breakdown.value = computeStorageBreakdown()
                }
            }
        }
    }
}

class StorageSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: StorageSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // present is called on each composition of the node, and its state goes straight to the
        // view.
        StorageSettingsView(presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}
