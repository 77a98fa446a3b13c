/*
 * Decodes a serialized deletion reply into the domain deletion result; a missing deleted field
 * decodes as false.
 */
package io.element.android.libraries.matrix.impl.setka

import io.element.android.libraries.matrix.api.setka.SetkaLoginRecoveryDeleteResult
import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteRecoveryResponse(
    val deleted: Boolean = false,
) {
    fun toDomain() = SetkaLoginRecoveryDeleteResult(deleted = deleted)
}
