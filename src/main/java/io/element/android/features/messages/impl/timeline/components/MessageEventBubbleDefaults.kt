package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull

object MessageEventBubbleDefaults {
    /** The user's own messages stand on the accent's light shade, the others' on the subtle one. */
    @Composable
    fun backgroundBubbleColor(isOutgoing: Boolean): Color {
        // The colours picked in the settings win over the theme's.
        val customization = LocalSetkaCustomization.current
        return if (isOutgoing) {
            parseSetkaColorOrNull(customization.outgoingBubbleColorHex) ?: ElementTheme.colors.bgAccentRest.copy(alpha = 0.15f)
        } else {
            parseSetkaColorOrNull(customization.incomingBubbleColorHex) ?: ElementTheme.colors.bgSubtleSecondary
        }
    }
}
