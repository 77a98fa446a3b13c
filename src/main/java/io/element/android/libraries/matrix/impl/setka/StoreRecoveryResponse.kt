/*
 * Decodes the reply to a recovery store request, where a missing stored key reads as false, into
 * the API-level SetkaLoginRecoveryStoreResult.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryStoreResult
import kotlinx.serialization.Serializable

@Serializable
internal data class StoreRecoveryResponse(
    val stored: Boolean = false,
) {
    fun toDomain(): SetkaLoginRecoveryStoreResult {
        return SetkaLoginRecoveryStoreResult(
            stored = stored,
        )
    }
}
