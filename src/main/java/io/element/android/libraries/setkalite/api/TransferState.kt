/*
 * The lifecycle states of a transfer, where QUEUED and ACTIVE count as active.
 */
package io.element.android.libraries.setkalite.api

enum class TransferState {
    QUEUED,
    ACTIVE,
    PAUSED,
    DONE,
    FAILED,
}
