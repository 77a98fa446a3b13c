package io.element.android.libraries.mediaupload.impl

import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** Images are compressed when the user chose the optimised upload quality. */
class DefaultMediaOptimizationConfigProvider(private val compressImages: Flow<Boolean>) : MediaOptimizationConfigProvider {
    override suspend fun get() = MediaOptimizationConfig(compressImages = compressImages.first())
}
