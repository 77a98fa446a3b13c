package io.element.android.libraries.designsystem.modifiers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput

/** Clears the focus (and so hides the keyboard) when the user taps outside a field. */
fun Modifier.clearFocusOnTap(focusManager: FocusManager): Modifier =
    pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }

/** A click with the platform ripple, for rows and badges. */
fun Modifier.niceClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickable(enabled = enabled, onClick = onClick)

/** Runs [action] when the keyboard's context-menu key is pressed, as a long press would. */
fun Modifier.onKeyboardContextMenuAction(action: (() -> Unit)?): Modifier =
    if (action == null) {
        this
    } else {
        onKeyEvent { event ->
            (event.type == KeyEventType.KeyUp && event.key == Key.Menu).also { if (it) action() }
        }
    }
