package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

/**
 * Serializes to an object with the single field "code".
 */
@Serializable
private data class RedeemVoucherBody(val code: String)
