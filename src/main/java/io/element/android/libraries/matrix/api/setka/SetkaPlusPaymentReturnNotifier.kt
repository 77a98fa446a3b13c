/*
 * Contract for payment return events: notify submits one event, and returns exposes events as a
 * flow.
 */
package io.element.android.libraries.matrix.api.setka

import kotlinx.coroutines.flow.Flow

interface SetkaPlusPaymentReturnNotifier {
    val returns: Flow<SetkaPlusPaymentReturn>
    fun notify(returnData: SetkaPlusPaymentReturn)
}
