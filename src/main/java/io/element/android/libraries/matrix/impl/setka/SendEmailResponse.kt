/*
 * Decodes an email-sending response, with absent keys defaulting to false or empty, and maps it to
 * the API result.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationEmailResult
import kotlinx.serialization.Serializable

@Serializable
internal data class SendEmailResponse(
    val sent: Boolean = false,
    val email: String = "",
) {
    fun toDomain() = SetkaLoginVerificationEmailResult(
        sent = sent,
        email = email,
    )
}
