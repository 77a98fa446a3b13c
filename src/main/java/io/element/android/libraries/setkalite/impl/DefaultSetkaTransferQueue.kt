/*
 * Holds the app-wide list of transfer items as a state flow that observers collect. Each change
 * goes through MutableStateFlow.update, which reruns its lambda if another writer changed the list
 * meanwhile, and sets a new list. Items are matched by id; calls naming an unknown id leave the
 * list unchanged.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.setkalite.api.SetkaTransferQueue
import io.element.android.libraries.setkalite.api.TransferQueueItem
import io.element.android.libraries.setkalite.api.TransferState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@ContributesBinding(AppScope::class)
@SingleIn(AppScope::class)
class DefaultSetkaTransferQueue : SetkaTransferQueue {
    private val _items: MutableStateFlow<List<TransferQueueItem>> = MutableStateFlow(emptyList())
    override val items: StateFlow<List<TransferQueueItem>> = _items.asStateFlow()

    /**
     * A new id is appended at the end. A known id is replaced at its position, so with items [a,
     * b] an upsert of b keeps it second.
     */
    override fun upsert(item: TransferQueueItem) {
        _items.update { current ->
            val index = current.indexOfFirst { it.id == item.id }
            if (index < 0) {
                current + item
            } else {
                current
                    .toMutableList()
                    .apply { set(index, item) }
            }
        }
    }

    /**
     * Any progress report sets the item back to ACTIVE, even if it was DONE or FAILED.
     */
    override fun updateProgress(id: String, bytesDone: Long, bytesTotal: Long) {
        _items.update { current ->
            current.map { existing ->
                if (existing.id != id) return@map existing
                existing.copy(
                    bytesDone = bytesDone,
                    // A negative total keeps the previously known size.
                    bytesTotal = if (bytesTotal >= 0L) bytesTotal else existing.bytesTotal,
                    state = TransferState.ACTIVE,
                )
            }
        }
    }

    /**
     * Only the state changes; byte counts stay as last reported.
     */
    override fun markDone(id: String) {
        _items.update { current ->
            current.map { existing ->
                if (existing.id != id) return@map existing
                existing.copy(
                    state = TransferState.DONE,
                )
            }
        }
    }

    override fun markFailed(id: String) {
        _items.update { current ->
            current.map { existing ->
                if (existing.id != id) return@map existing
                existing.copy(
                    state = TransferState.FAILED,
                )
            }
        }
    }

    override fun remove(id: String) {
        _items.update { current -> current.filterNot { it.id == id } }
    }

    /**
     * FAILED items are kept and leave only through remove.
     */
    override fun clearCompleted() {
        _items.update { current -> current.filterNot { it.state == TransferState.DONE } }
    }
}
