package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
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

    /** The bubble's colour, running into the gradient's second colour where the user picked one. */
    @Composable
    fun backgroundBubbleBrush(isOutgoing: Boolean): Brush {
        val customization = LocalSetkaCustomization.current
        val from = backgroundBubbleColor(isOutgoing)
        val to = parseSetkaColorOrNull(if (isOutgoing) customization.outgoingBubbleGradientToColorHex else customization.incomingBubbleGradientToColorHex)
        return if (to == null) SolidColor(from) else Brush.horizontalGradient(listOf(from, to))
    }
}
