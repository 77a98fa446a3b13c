package io.element.android.libraries.preferences.api.store

/**
 * The look of the app the user chose (settings, customization). Null colours keep the theme's.
 */
data class CustomizationPreferences(
    val accentColorHex: String? = null,
    val topBarBackgroundColorHex: String? = null,
    val topBarTextColorHex: String? = null,
    val homeBackgroundColorHex: String? = null,
    val homeBackgroundImageUri: String? = null,
    val composerBackgroundColorHex: String? = null,
    val incomingBubbleColorHex: String? = null,
    val incomingBubbleGradientToColorHex: String? = null,
    val outgoingBubbleColorHex: String? = null,
    val outgoingBubbleGradientToColorHex: String? = null,
    val serviceBubbleColorHex: String? = null,
    val serviceTextColorHex: String? = null,
    val defaultRoomWallpaperStyle: String? = null,
    val callAudioBackgroundStyle: String = "gradient",
    val enableBlurEffects: Boolean = false,
    val enableChatAnimations: Boolean = true,
    val showEncryptionStatus: Boolean = true,
    val initialTimelineItemCount: Int = 20,
    val bubbleRadiusDp: Int = 12,
    val bubbleWidthPercent: Int = 80,
    val composerBackgroundOpacityPercent: Int = 100,
    val timelineOverlayOpacityPercent: Int = 0,
    val messageScale: Float = 1f,
    val uiScale: Float = 1f,
)

/** How media are compressed before they are sent. */
enum class VideoCompressionPreset { HIGH, STANDARD, LOW }

/** Which rooms show media in the timeline straight away. */
enum class TimelineMediaPreviewValue { AlwaysShow, PrivateRoomsOnly, AlwaysHide }

/** A room's wallpaper: "auto", "light", "dark", or a picked image or colour in these forms. */
object RoomWallpaperStyles {
    private const val IMAGE = "image:"
    private const val COLOR = "color:"

    /** The image of a custom-image [style], or null when it is not one. */
    fun customUri(style: String): String? = style.takeIf { it.startsWith(IMAGE) }?.removePrefix(IMAGE)?.takeIf { it.isNotBlank() }

    /** The colour of a custom-colour [style], or null when it is not one. */
    fun customColor(style: String): String? = style.takeIf { it.startsWith(COLOR) }?.removePrefix(COLOR)?.takeIf { it.isNotBlank() }
}
