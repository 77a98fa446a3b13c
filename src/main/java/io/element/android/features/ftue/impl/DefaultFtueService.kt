package io.element.android.features.ftue.impl

import io.element.android.features.ftue.api.state.FtueService
import io.element.android.features.ftue.api.state.FtueState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app asks no first-time questions after signing in, so the steps are complete at once.
 */
class DefaultFtueService : FtueService {
    override val state: StateFlow<FtueState> = MutableStateFlow(FtueState.Complete)
}
