/*
 * When lite mode is on, each media download or upload is first recorded as an active transfer in
 * the transfer queue and then paced through the HTTP scheduler. Both public entry points feed one
 * private method that differs only by transfer kind, and a single mutex serializes every scheduler
 * call.
 */
package io.element.android.libraries.setkalite.impl

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.setkalite.api.SetkaLiteMediaGate
import io.element.android.libraries.setkalite.api.SetkaLiteMediaTransferIds
import io.element.android.libraries.setkalite.api.SetkaTransferQueue
import io.element.android.libraries.setkalite.api.TransferKind
import io.element.android.libraries.setkalite.api.TransferQueueItem
import io.element.android.libraries.setkalite.api.TransferState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@ContributesBinding(SessionScope::class)
@SingleIn(SessionScope::class)
@Inject
class DefaultSetkaLiteMediaGate(
    private val coordinatorState: SetkaLiteCoordinatorStateAccessor,
    private val transferQueue: SetkaTransferQueue,
    private val httpScheduler: SetkaLiteHttpScheduler,
) : SetkaLiteMediaGate {

    private val downloadMutex = Mutex()

    override val isLiteEnabled: StateFlow<Boolean> = coordinatorState.isEnabled

    override suspend fun beforeMediaDownload(label: String, estimatedBytes: Long?) {
        beforeMediaTransfer(label, estimatedBytes, TransferKind.DOWNLOAD)
    }

    override suspend fun beforeMediaUpload(label: String, estimatedBytes: Long?) {
        beforeMediaTransfer(label, estimatedBytes, TransferKind.UPLOAD)
    }

    private suspend fun beforeMediaTransfer(
        label: String,
        estimatedBytes: Long?,
        kind: TransferKind,
    ) {
        // With lite mode off, nothing is queued or paced, and the flag is read once per call.
        if (!isLiteEnabled.value) return
        val itemId = SetkaLiteMediaTransferIds.mediaItemId(label)
        transferQueue.upsert(
            TransferQueueItem(
                id = itemId,
                kind = kind,
                label = label,
                bytesDone = 0,
                bytesTotal = estimatedBytes?.coerceAtLeast(1) ?: 1,
                state = TransferState.ACTIVE,
            ),
        )
        // The entry is written before the lock is taken, so it already shows as active while this
        // caller waits for its turn.
        downloadMutex.withLock {
            // Unknown sizes are paced as 32 KiB requests.
            httpScheduler.beforeRequest(estimatedBytes?.toInt() ?: 32768)
        }
    }

}
