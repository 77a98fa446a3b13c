package io.element.android.libraries.designsystem.utils.snackbar

import androidx.annotation.StringRes
import androidx.compose.material3.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A message for the snackbar of the current screen. */
data class SnackbarMessage(
    @StringRes val messageResId: Int,
    val duration: SnackbarDuration = SnackbarDuration.Short,
)

/**
 * Holds the message that the snackbar shows, one at a time, until it is cleared.
 */
class SnackbarDispatcher {
    private val queue = MutableStateFlow<SnackbarMessage?>(null)
    val snackbarMessage: StateFlow<SnackbarMessage?> = queue

    fun post(message: SnackbarMessage) {
        queue.value = message
    }

    fun clear() {
        queue.value = null
    }
}

val LocalSnackbarDispatcher = staticCompositionLocalOf { SnackbarDispatcher() }

@Composable
fun SnackbarDispatcher.collectSnackbarMessageAsState(): State<SnackbarMessage?> = snackbarMessage.collectAsState()
