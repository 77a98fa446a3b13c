package io.element.android.libraries.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import io.element.android.compound.tokens.generated.TypographyTokens

/**
 * The user's look of the app (settings, customization), handed down through
 * [LocalSetkaCustomization]; null colours keep the theme's.
 */
data class SetkaCustomization(
    val topBarBackgroundColorHex: String? = null,
    val topBarTextColorHex: String? = null,
    val enableChatAnimations: Boolean = true,
    val bubbleWidthPercent: Int = 80,
    val bubbleRadiusDp: Int = 12,
    val incomingBubbleColorHex: String? = null,
    val outgoingBubbleColorHex: String? = null,
)

val LocalSetkaCustomization = staticCompositionLocalOf { SetkaCustomization() }

/**
 * Parses "#RRGGBB" or "#AARRGGBB" (the # may be left out); null when blank or not a colour.
 */
fun parseSetkaColorOrNull(hex: String?): Color? {
    val digits = hex?.trim()?.removePrefix("#")?.takeIf { it.length == 6 || it.length == 8 } ?: return null
    val value = digits.toLongOrNull(16) ?: return null
    return Color(if (digits.length == 6) value or 0xFF000000 else value)
}

/** The style of a screen's title. */
val TypographyTokens.aliasScreenTitle: TextStyle
    get() = fontHeadingMdBold
