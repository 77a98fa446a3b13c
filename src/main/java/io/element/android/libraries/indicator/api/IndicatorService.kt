package io.element.android.libraries.indicator.api

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Whether a red dot asks for the user's attention. */
interface IndicatorService {
    @Composable
    fun showRoomListTopBarIndicator(): State<Boolean>
}
