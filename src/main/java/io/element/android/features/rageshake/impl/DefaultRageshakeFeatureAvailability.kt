package io.element.android.features.rageshake.impl

import io.element.android.features.rageshake.api.RageshakeFeatureAvailability
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** Bug reports need a report server; none is configured for this app, so they are off. */
class DefaultRageshakeFeatureAvailability : RageshakeFeatureAvailability {
    override fun isAvailable(): Flow<Boolean> = flowOf(false)
}
