/*
 * Immutable snapshot of lite-mode status in which every field has a default, so SetkaLiteState()
 * means unavailable, disabled, unprobed, idle sync and an empty queue.
 */
package io.element.android.libraries.setkalite.api

data class SetkaLiteState(
    val isAvailable: Boolean = false,
    val isEnabled: Boolean = false,
    val speedProbe: SetkaLiteSpeedProbeResult? = null,
    val showLiteSuggestion: Boolean = false,
    val syncProgress: SetkaLiteSyncProgress = SetkaLiteSyncProgress(),
    val transferQueue: List<TransferQueueItem> = emptyList(),
)
