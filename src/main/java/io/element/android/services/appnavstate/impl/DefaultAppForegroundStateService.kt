/*
 * Publishes whether the process is started, beginning from false. startObservingForeground adds a
 * single process lifecycle observer however often it is called, and if the app is already started,
 * the lifecycle replays onStart to that observer at once. Lifecycle requires this call on the main
 * thread.
 */
package io.element.android.services.appnavstate.impl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.element.android.services.appnavstate.api.AppForegroundStateService
import kotlinx.coroutines.flow.MutableStateFlow

/** Follows the lifecycle of the app's process. */
class DefaultAppForegroundStateService : AppForegroundStateService {
    override val isInForeground = MutableStateFlow(false)
    private var observing = false

    override fun startObservingForeground() {
        if (observing) return
        observing = true
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isInForeground.value = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isInForeground.value = false
            }
        })
    }
}
