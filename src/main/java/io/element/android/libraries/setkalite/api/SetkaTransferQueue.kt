/*
 * Contract for a queue of items addressed by string id, observed through items and changed by
 * upsert and the status calls.
 */
package io.element.android.libraries.setkalite.api

import kotlinx.coroutines.flow.StateFlow

interface SetkaTransferQueue {
    val items: StateFlow<List<TransferQueueItem>>
    fun upsert(item: TransferQueueItem)
    fun updateProgress(id: String, bytesDone: Long, bytesTotal: Long = -1)
    fun markDone(id: String)
    fun markFailed(id: String)
    fun remove(id: String)
    fun clearCompleted()
}
