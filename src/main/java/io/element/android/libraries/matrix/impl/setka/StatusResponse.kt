/*
 * Decodes a login verification status JSON body with kotlinx.serialization and copies it field for
 * field into the API-level SetkaLoginVerificationStatus, so code outside this package never
 * handles the wire type.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a key missing from the JSON decodes as false, an empty string or
 * zero instead of failing, and snake_case keys are mapped through SerialName.
 */
@Serializable
internal data class StatusResponse(
    val required: Boolean = false,
    val verified: Boolean = false,
    val ip: String = "",
    val region: String = "",
    @SerialName("expires_at") val expiresAt: Long = 0,
    @SerialName("email_available") val emailAvailable: Boolean = false,
    @SerialName("email_hint") val emailHint: String = "",
    @SerialName("recovery_backup_available") val recoveryBackupAvailable: Boolean = false,
) {
    fun toDomain(): SetkaLoginVerificationStatus {
        return SetkaLoginVerificationStatus(
            required = required,
            verified = verified,
            ip = ip,
            region = region,
            expiresAt = expiresAt,
            emailAvailable = emailAvailable,
            emailHint = emailHint,
            recoveryBackupAvailable = recoveryBackupAvailable,
        )
    }
}
