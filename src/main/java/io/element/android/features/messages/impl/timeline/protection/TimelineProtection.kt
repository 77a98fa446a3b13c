package io.element.android.features.messages.impl.timeline.protection

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.matrix.api.core.EventId

/**
 * Whether the timeline hides its media until the user asks to see them, the events whose media
 * were asked for, and the ask.
 */
data class TimelineProtectionState(
    val hideMediaContent: Boolean = false,
    val shownEventIds: Set<EventId> = emptySet(),
    val eventSink: (EventId) -> Unit = {},
) {
    /** Whether the media of [eventId] are hidden. */
    fun hides(eventId: EventId): Boolean = hideMediaContent && eventId !in shownEventIds
}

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
