/*
 * Relays payment return events from notify to collectors of returns through one app-wide shared
 * flow that keeps no replay.
 */
package io.element.android.libraries.matrix.impl.setka

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.SingleIn
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturn
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnNotifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
class DefaultSetkaPlusPaymentReturnNotifier : SetkaPlusPaymentReturnNotifier {
    /**
     * One extra buffer slot lets tryEmit succeed without suspending while collectors lag; with no
     * collectors, emitted values are dropped.
     */
    private val mutableReturns = MutableSharedFlow<SetkaPlusPaymentReturn>(extraBufferCapacity = 1)
    override val returns: Flow<SetkaPlusPaymentReturn> = mutableReturns.asSharedFlow()

    /**
     * The tryEmit result is ignored, so an event that arrives while the single slot is still full
     * is not delivered.
     */
    override fun notify(returnData: SetkaPlusPaymentReturn) {
        mutableReturns.tryEmit(returnData)
    }
}
