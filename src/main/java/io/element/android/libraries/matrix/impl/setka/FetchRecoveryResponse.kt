/*
 * Decodes a serialized recovery-backup reply and maps it unchanged to the domain backup result.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryBackupResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class FetchRecoveryResponse(
    val available: Boolean = false,
    @SerialName("recovery_key")
    val recoveryKey: String = "",
) {
    fun toDomain() = SetkaLoginRecoveryBackupResult(
        available = available,
        recoveryKey = recoveryKey,
    )
}
