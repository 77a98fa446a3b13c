/*
 * Suspends the caller for 80 ms, then clears isSwitchingCamera so the switching state ends.
 */
package io.element.android.features.messages.impl.videonotes.composer

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun videoNoteSwitchingDelay(isSwitchingCamera: MutableState<Boolean>) {
    delay(80.milliseconds)
    isSwitchingCamera.value = false
}
