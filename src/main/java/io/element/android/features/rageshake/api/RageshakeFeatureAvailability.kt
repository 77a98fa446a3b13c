package io.element.android.features.rageshake.api

import kotlinx.coroutines.flow.Flow

/** Whether bug reports can be sent from this build. */
fun interface RageshakeFeatureAvailability {
    fun isAvailable(): Flow<Boolean>
}
