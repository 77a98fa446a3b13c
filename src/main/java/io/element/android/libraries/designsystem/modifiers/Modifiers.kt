package io.element.android.libraries.designsystem.modifiers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.layout
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Text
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

/** A gradient behind the content, from the subtle background at the top to the canvas; none when not [isVisible]. */
fun Modifier.backgroundVerticalGradient(isVisible: Boolean = true): Modifier =
    if (!isVisible) {
        this
    } else {
        composed {
            background(Brush.verticalGradient(listOf(ElementTheme.colors.bgSubtleSecondary, ElementTheme.colors.bgCanvasDefault)))
        }
    }

/** Makes the element square, as large as its larger side. */
fun Modifier.squareSize(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    val side = maxOf(placeable.width, placeable.height)
    layout(side, side) { placeable.place((side - placeable.width) / 2, (side - placeable.height) / 2) }
}

@PreviewsDayNight
@Composable
internal fun SquareSizeModifierInsideSquarePreview() = ElementPreview {
    Box(modifier = Modifier.squareSize().background(ElementTheme.colors.bgSubtleSecondary), contentAlignment = Alignment.Center) {
        Text(text = "Wide text in a square")
    }
}
