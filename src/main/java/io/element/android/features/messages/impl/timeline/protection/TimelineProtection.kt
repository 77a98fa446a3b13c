package io.element.android.features.messages.impl.timeline.protection

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings
import androidx.compose.ui.res.stringResource

/** Whether the timeline hides its media until the user asks to see them. */
data class TimelineProtectionState(val hideMediaContent: Boolean = false)

/** Shows [content], or while [hide] a button that asks for it. */
@Composable
fun ProtectedView(hide: Boolean, onShowClick: () -> Unit, content: @Composable () -> Unit) {
    if (hide) {
        Box { TextButton(text = stringResource(CommonStrings.action_show), onClick = onShowClick) }
    } else {
        content()
    }
}

/** Hidden media keep a wide box whatever their ratio. */
fun coerceRatioWhenHidingContent(aspectRatio: Float?, hideContent: Boolean): Float? =
    if (hideContent) aspectRatio?.coerceAtLeast(1.33f) ?: 1.33f else aspectRatio
