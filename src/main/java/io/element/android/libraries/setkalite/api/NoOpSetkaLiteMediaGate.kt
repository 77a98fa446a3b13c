/*
 * Gate implementation that never blocks: both hooks return at once and ignore their arguments, and
 * lite mode stays false.
 */
package io.element.android.libraries.setkalite.api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NoOpSetkaLiteMediaGate : SetkaLiteMediaGate {
    /**
     * Nothing writes this flow, so it only ever holds false.
     */
    override val isLiteEnabled: StateFlow<Boolean> = MutableStateFlow(false)

    override suspend fun beforeMediaDownload(label: String, estimatedBytes: Long?) = Unit

    override suspend fun beforeMediaUpload(label: String, estimatedBytes: Long?) = Unit
}
