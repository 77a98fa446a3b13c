/*
 * Both hooks suspend, so an implementation can hold a transfer back, and the byte estimate
 * defaults to null when the caller does not know it.
 */
package io.element.android.libraries.setkalite.api

import kotlinx.coroutines.flow.StateFlow

/** Gate consulted before media uploads and downloads. */
interface SetkaLiteMediaGate {
    val isLiteEnabled: StateFlow<Boolean>

    suspend fun beforeMediaUpload(label: String, estimatedBytes: Long? = null)

    suspend fun beforeMediaDownload(label: String, estimatedBytes: Long? = null)
}
