package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme

object MessageEventBubbleDefaults {
    /** The user's own messages stand on the accent's light shade, the others' on the subtle one. */
    @Composable
    fun backgroundBubbleColor(isOutgoing: Boolean): Color =
        if (isOutgoing) ElementTheme.colors.bgAccentRest.copy(alpha = 0.15f) else ElementTheme.colors.bgSubtleSecondary
}
