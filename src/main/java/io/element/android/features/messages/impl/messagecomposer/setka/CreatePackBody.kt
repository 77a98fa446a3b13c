/*
 * Serializable request body carrying a pack's name and kind as plain strings.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

@Serializable
internal data class CreatePackBody(
    val name: String,
    val kind: String,
)
