package io.element.android.libraries.designsystem.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.compound.tokens.generated.TypographyTokens

/**
 * The user's look of the app (settings, customization), handed down through
 * [LocalSetkaCustomization]; null colours keep the theme's.
 */
data class SetkaCustomization(
    val accentColorHex: String? = null,
    val topBarBackgroundColorHex: String? = null,
    val topBarTextColorHex: String? = null,
    val homeBackgroundColorHex: String? = null,
    val homeBackgroundImageUri: String? = null,
    val composerBackgroundColorHex: String? = null,
    val composerBackgroundOpacityPercent: Int = 100,
    val enableChatAnimations: Boolean = true,
    val bubbleWidthPercent: Int = 80,
    val bubbleRadiusDp: Int = 12,
    val incomingBubbleColorHex: String? = null,
    val incomingBubbleGradientToColorHex: String? = null,
    val outgoingBubbleColorHex: String? = null,
    val outgoingBubbleGradientToColorHex: String? = null,
    val serviceBubbleColorHex: String? = null,
    val serviceTextColorHex: String? = null,
    /** The wallpaper of rooms whose own is "auto"; null keeps the theme's. */
    val defaultRoomWallpaperStyle: String? = null,
    val timelineOverlayOpacityPercent: Int = 0,
    val enableBlurEffects: Boolean = false,
    val showEncryptionStatus: Boolean = true,
    /** How many events a room loads when it opens. */
    val initialTimelineItemCount: Int = 20,
    val messageScale: Float = 1f,
    val uiScale: Float = 1f,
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

/** These colours with the [accent] the user picked in place of the theme's; null keeps them. */
fun SemanticColors.withAccent(accent: Color?): SemanticColors = if (accent == null) this else copy(bgAccentRest = accent, iconAccentPrimary = accent)

/** The style of a screen's title. */
val TypographyTokens.aliasScreenTitle: TextStyle
    get() = fontHeadingMdBold
