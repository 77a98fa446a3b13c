/*
 * Renders a day and night preview of SendButtonIcon in all four combinations of canSendMessage and
 * isFullScreen. Each icon sits inside an IconButton whose click handler does nothing, and the four
 * are laid out in a single Row.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.IconButton

@PreviewsDayNight
@Composable
internal fun SendButtonIconRow() = ElementPreview {
    // Icons appear left to right as enabled, disabled, enabled full screen, then disabled full
    // screen.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(
            onClick = { },
        ) {
            SendButtonIcon(
                canSendMessage = true,
                isFullScreen = false,
            )
        }
        IconButton(
            onClick = { },
        ) {
            SendButtonIcon(
                canSendMessage = false,
                isFullScreen = false,
            )
        }
        // The full-screen pair repeats the same two canSendMessage values, so each icon can be
        // compared with its non-full-screen counterpart.
        IconButton(
            onClick = { },
        ) {
            SendButtonIcon(
                canSendMessage = true,
                isFullScreen = true,
            )
        }
        IconButton(
            onClick = { },
        ) {
            SendButtonIcon(
                canSendMessage = false,
                isFullScreen = true,
            )
        }
    }
}
