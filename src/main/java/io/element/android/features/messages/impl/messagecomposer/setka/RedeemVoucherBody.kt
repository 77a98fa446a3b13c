/*
 * Serializable body that carries a single voucher code field named code.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import kotlinx.serialization.Serializable

@Serializable
internal data class RedeemVoucherBody(val code: String)
