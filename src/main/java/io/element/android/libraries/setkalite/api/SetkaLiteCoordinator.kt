/*
 * Contract exposing a SetkaLiteState stream plus suspend operations that refresh or change it,
 * including a conditional speed probe.
 */
package io.element.android.libraries.setkalite.api

import kotlinx.coroutines.flow.StateFlow

interface SetkaLiteCoordinator {
    val state: StateFlow<SetkaLiteState>
    suspend fun refreshAvailability()
    suspend fun refreshSync()
    suspend fun runSpeedProbeIfNeeded()
    suspend fun setEnabled(enabled: Boolean)
    suspend fun dismissLiteSuggestion()
}
