/*
 * Holds one media transfer's byte counts and state, and derives a clamped percentage and whether
 * the transfer is still queued or running.
 */
package io.element.android.libraries.setkalite.api

data class TransferQueueItem(
    val id: String,
    val kind: TransferKind,
    val label: String,
    val bytesDone: Long,
    val bytesTotal: Long,
    val state: TransferState,
    val roomId: String? = null,
) {
    /**
     * Example: 50 of 200 bytes gives 25.
     */
    val progressPercent: Int
        get() =
            if (bytesTotal > 0) {
                ((bytesDone * 100) / bytesTotal).toInt().coerceIn(0, 100)
            } else {
                0
            }

    val isActive: Boolean
        get() = state == TransferState.ACTIVE || state == TransferState.QUEUED
}
