package io.element.android.features.ftue.api.state

import kotlinx.coroutines.flow.StateFlow

/** Where the user stands in the first-time steps after signing in. */
sealed interface FtueState {
    data object Unknown : FtueState

    data object Incomplete : FtueState

    data object Complete : FtueState
}

interface FtueService {
    val state: StateFlow<FtueState>
}
