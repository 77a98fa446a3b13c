/*
 * Carries one payment return event: the session, the payment id and its outcome.
 */
package io.element.android.libraries.matrix.api.setka

import io.element.android.libraries.matrix.api.core.UserId

data class SetkaPlusPaymentReturn(
    val sessionId: UserId,
    val paymentId: String,
    val outcome: SetkaPlusPaymentReturnOutcome,
)
