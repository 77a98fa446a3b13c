/*
 * Transfer queue that records nothing: every mutator ignores its arguments, so items only ever
 * holds an empty list.
 */
package io.element.android.libraries.setkalite.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NoOpSetkaTransferQueue : SetkaTransferQueue {
    /**
     * Exposed as a read-only StateFlow and never written, so collectors see just the initial empty
     * list.
     */
    override val items: StateFlow<List<TransferQueueItem>> = MutableStateFlow(emptyList())

    override fun upsert(item: TransferQueueItem) = Unit
    override fun updateProgress(id: String, bytesDone: Long, bytesTotal: Long) = Unit
    override fun markDone(id: String) = Unit
    override fun markFailed(id: String) = Unit
    override fun remove(id: String) = Unit
    override fun clearCompleted() = Unit
}
