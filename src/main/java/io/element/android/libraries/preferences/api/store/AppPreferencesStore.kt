package io.element.android.libraries.preferences.api.store

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.Flow

/** The app's settings on this device. */
interface AppPreferencesStore {
    /** "Light", "Dark", or null to follow the system. */
    fun getThemeFlow(): Flow<String?>

    suspend fun setTheme(theme: String)

    fun getSetkaLiteEnabledFlow(): Flow<Boolean>

    suspend fun setSetkaLiteEnabled(enabled: Boolean)

    fun getSetkaLiteSuggestionDismissedFlow(): Flow<Boolean>

    suspend fun setSetkaLiteSuggestionDismissed(dismissed: Boolean)

    /** Whether the others see when the user is typing; on unless turned off. */
    fun getSendTypingNotificationsFlow(): Flow<Boolean>

    /** Whether images are compressed before they are sent. */
    fun getMediaOptimizationEnabledFlow(): Flow<Boolean>

    suspend fun setMediaOptimizationEnabled(enabled: Boolean)

    fun getVideoCompressionPresetFlow(): Flow<VideoCompressionPreset>

    suspend fun setVideoCompressionPreset(preset: VideoCompressionPreset)

    /** Whether the others see when the user is online. */
    fun getSharePresenceFlow(): Flow<Boolean>

    suspend fun setSharePresence(enabled: Boolean)

    /** Whether a message's source can be viewed from its actions. */
    fun getViewSourceEnabledFlow(): Flow<Boolean>

    suspend fun setViewSourceEnabled(enabled: Boolean)

    fun getTimelineMediaPreviewFlow(): Flow<TimelineMediaPreviewValue>

    suspend fun setTimelineMediaPreview(value: TimelineMediaPreviewValue)

    fun getCallPreferEarpieceByDefaultFlow(): Flow<Boolean>

    suspend fun setCallPreferEarpieceByDefault(enabled: Boolean)

    fun getCallEnableProximitySensorFlow(): Flow<Boolean>

    suspend fun setCallEnableProximitySensor(enabled: Boolean)

    fun getCustomElementCallBaseUrlFlow(): Flow<String?>

    /** Null goes back to the default call service. */
    suspend fun setCustomElementCallBaseUrl(url: String?)

    /** A room's wallpaper, "auto" unless one was set (see [RoomWallpaperStyles]). */
    fun getRoomWallpaperFlow(roomId: RoomId): Flow<String>

    suspend fun setRoomWallpaper(roomId: RoomId, wallpaper: String)

    /** The look of the app; each setter below keeps the value in its range, and a blank colour removes it. */
    fun getCustomizationFlow(): Flow<CustomizationPreferences>

    suspend fun setCustomizationAccentColorHex(colorHex: String?)
    suspend fun setCustomizationTopBarBackgroundColorHex(colorHex: String?)
    suspend fun setCustomizationTopBarTextColorHex(colorHex: String?)
    suspend fun setCustomizationHomeBackgroundColorHex(colorHex: String?)
    suspend fun setCustomizationHomeBackgroundImageUri(uri: String?)
    suspend fun setCustomizationComposerBackgroundColorHex(colorHex: String?)
    suspend fun setCustomizationIncomingBubbleColorHex(colorHex: String?)
    suspend fun setCustomizationIncomingBubbleGradientToColorHex(colorHex: String?)
    suspend fun setCustomizationOutgoingBubbleColorHex(colorHex: String?)
    suspend fun setCustomizationOutgoingBubbleGradientToColorHex(colorHex: String?)
    suspend fun setCustomizationServiceBubbleColorHex(colorHex: String?)
    suspend fun setCustomizationServiceTextColorHex(colorHex: String?)
    suspend fun setCustomizationDefaultRoomWallpaperStyle(style: String?)
    suspend fun setCustomizationCallAudioBackgroundStyle(style: String)
    suspend fun setCustomizationEnableBlurEffects(enabled: Boolean)
    suspend fun setCustomizationEnableChatAnimations(enabled: Boolean)
    suspend fun setCustomizationShowEncryptionStatus(show: Boolean)
    suspend fun setCustomizationInitialTimelineItemCount(count: Int)
    suspend fun setCustomizationBubbleRadiusDp(radiusDp: Int)
    suspend fun setCustomizationBubbleWidthPercent(widthPercent: Int)
    suspend fun setCustomizationComposerBackgroundOpacityPercent(opacityPercent: Int)
    suspend fun setCustomizationTimelineOverlayOpacityPercent(opacityPercent: Int)
    suspend fun setCustomizationMessageScale(scale: Float)
    suspend fun setCustomizationUiScale(scale: Float)
}
