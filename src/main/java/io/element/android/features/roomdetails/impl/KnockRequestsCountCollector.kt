/*
 * Publishes the size of each emitted knock request list as the produced state; an empty list gives
 * 0.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.ProduceStateScope
import io.element.android.libraries.matrix.api.room.knock.KnockRequest
import kotlinx.coroutines.flow.FlowCollector

internal fun KnockRequestsCountCollector(scope: ProduceStateScope<Int>): FlowCollector<List<KnockRequest>> = FlowCollector { scope.value = it.size }
