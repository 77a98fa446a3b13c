package io.element.android.libraries.mediaupload.impl

import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import kotlinx.coroutines.flow.first

/** Images are compressed when the user chose the optimised upload quality; videos go at the quality picked. */
class DefaultMediaOptimizationConfigProvider(private val appPreferencesStore: AppPreferencesStore) : MediaOptimizationConfigProvider {
    override suspend fun get() = MediaOptimizationConfig(
        compressImages = appPreferencesStore.getMediaOptimizationEnabledFlow().first(),
        videoCompressionPreset = appPreferencesStore.getVideoCompressionPresetFlow().first(),
    )
}
