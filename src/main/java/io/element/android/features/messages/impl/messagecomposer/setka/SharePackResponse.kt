/*
 * Serializable pair of token and url; both default to empty, so either may be absent when
 * decoding.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

@Serializable
data class SharePackResponse(
    val token: String = "",
    val url: String = "",
)
