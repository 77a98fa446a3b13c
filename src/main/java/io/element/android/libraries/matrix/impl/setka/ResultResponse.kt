package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys decode to the defaults: false or an empty string.
 */
@Serializable
internal data class ResultResponse(
    val verified: Boolean = false,
    val method: String = "",
    @SerialName("recovery_backup_available") val recoveryBackupAvailable: Boolean = false,
) {
    fun toDomain() = SetkaLoginVerificationResult(
        verified = verified,
        method = method,
        recoveryBackupAvailable = recoveryBackupAvailable,
    )
}
