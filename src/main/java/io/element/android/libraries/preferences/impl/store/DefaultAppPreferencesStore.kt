/*
 * Persists the app's settings as typed key/value pairs in one preferences DataStore file and
 * exposes each setting as a Flow. Each getter maps the store's whole Preferences snapshot to one
 * value, filling in a default when its key is absent. Writes go through store.edit, either
 * directly or through the private edit helper. The call and customization setters hand the
 * MutablePreferences to an extension that decides what is written. Callers that need the current
 * value take first() of a flow, as the media config provider does.
 */
package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.preferences.api.store.CustomizationPreferences
import io.element.android.libraries.preferences.api.store.TimelineMediaPreviewValue
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * These strings are the stored key names. Renaming one leaves the saved value under the old name,
 * and the getter then falls back to its default. The keys are internal, so other code in this
 * module can reach the same entries.
 */
internal val themeKey = stringPreferencesKey("theme")
internal val setkaLiteEnabledKey = booleanPreferencesKey("setka_lite_enabled")
internal val setkaLiteSuggestionDismissedKey = booleanPreferencesKey("setka_lite_suggestion_dismissed")
internal val sendTypingNotificationsKey = booleanPreferencesKey("send_typing_notifications")
internal val mediaOptimizationEnabledKey = booleanPreferencesKey("media_optimization_enabled")
/**
 * Holds the enum constant's name rather than its ordinal. Reordering VideoCompressionPreset keeps
 * saved choices, but renaming a constant does not.
 */
internal val videoCompressionPresetKey = stringPreferencesKey("video_compression_preset")
internal val sharePresenceKey = booleanPreferencesKey("share_presence")
internal val viewSourceEnabledKey = booleanPreferencesKey("view_source_enabled")
internal val timelineMediaPreviewKey = stringPreferencesKey("timeline_media_preview")
internal val callPreferEarpieceByDefaultKey = booleanPreferencesKey("call_prefer_earpiece_by_default")
internal val callEnableProximitySensorKey = booleanPreferencesKey("call_enable_proximity_sensor")
/**
 * The key string differs from the property name, and only the string ties this to saved data.
 */
internal val customElementCallBaseUrlKey = stringPreferencesKey("custom_call_base_url")
internal val customizationAccentColorHexKey = stringPreferencesKey("customization_accent_color_hex")
internal val customizationTopBarBackgroundColorHexKey = stringPreferencesKey("customization_top_bar_background_color_hex")
internal val customizationTopBarTextColorHexKey = stringPreferencesKey("customization_top_bar_text_color_hex")
internal val customizationHomeBackgroundColorHexKey = stringPreferencesKey("customization_home_background_color_hex")
internal val customizationHomeBackgroundImageUriKey = stringPreferencesKey("customization_home_background_image_uri")
internal val customizationComposerBackgroundColorHexKey = stringPreferencesKey("customization_composer_background_color_hex")
internal val customizationIncomingBubbleColorHexKey = stringPreferencesKey("customization_incoming_bubble_color_hex")
internal val customizationIncomingBubbleGradientToColorHexKey = stringPreferencesKey("customization_incoming_bubble_gradient_to_color_hex")
internal val customizationOutgoingBubbleColorHexKey = stringPreferencesKey("customization_outgoing_bubble_color_hex")
internal val customizationOutgoingBubbleGradientToColorHexKey = stringPreferencesKey("customization_outgoing_bubble_gradient_to_color_hex")
internal val customizationServiceBubbleColorHexKey = stringPreferencesKey("customization_service_bubble_color_hex")
internal val customizationServiceTextColorHexKey = stringPreferencesKey("customization_service_text_color_hex")
internal val customizationDefaultRoomWallpaperStyleKey = stringPreferencesKey("customization_default_room_wallpaper_style")
/**
 * Unlike the colour keys, this one reads back as the non-null default "gradient" when absent.
 */
internal val customizationCallAudioBackgroundStyleKey = stringPreferencesKey("customization_call_audio_background_style")
internal val customizationEnableBlurEffectsKey = booleanPreferencesKey("customization_enable_blur_effects")
internal val customizationEnableChatAnimationsKey = booleanPreferencesKey("customization_enable_chat_animations")
internal val customizationShowEncryptionStatusKey = booleanPreferencesKey("customization_show_encryption_status")
/**
 * When these int keys are absent, getCustomizationFlow reads them as 20 items, 12 dp, 80 %, 100 %
 * and 0 %, taken from the data class defaults.
 */
internal val customizationInitialTimelineItemCountKey = intPreferencesKey("customization_initial_timeline_item_count")
internal val customizationBubbleRadiusDpKey = intPreferencesKey("customization_bubble_radius_dp")
internal val customizationBubbleWidthPercentKey = intPreferencesKey("customization_bubble_width_percent")
internal val customizationComposerBackgroundOpacityPercentKey = intPreferencesKey("customization_composer_background_opacity_percent")
internal val customizationTimelineOverlayOpacityPercentKey = intPreferencesKey("customization_timeline_overlay_opacity_percent")
/**
 * Float keys that read as 1f when absent.
 */
internal val customizationMessageScaleKey = floatPreferencesKey("customization_message_scale")
internal val customizationUiScaleKey = floatPreferencesKey("customization_ui_scale")
/**
 * Makes one entry per room. For example, room id "!abc" is stored under room_wallpaper_!abc.
 */
private fun roomWallpaperKey(roomId: RoomId) = stringPreferencesKey("room_wallpaper_" + roomId.value)

/**
 * Keeps the app's settings in a preferences DataStore. The app graph holds the one instance of
 * the app's file.
 */
class DefaultAppPreferencesStore(context: Context) : AppPreferencesStore {
    // Constructing this class twice would open two DataStores on the same app_preferences file,
    // which DataStore does not allow while both are active.
    private val store = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("app_preferences") }

    // Null until setTheme first writes a value. setTheme takes a non-null string, and nothing here
    // removes the key.
    override fun getThemeFlow(): Flow<String?> = store.data.map { it[themeKey] }

    override suspend fun setTheme(theme: String) {
        store.edit { it[themeKey] = theme }
    }

    // Off until the user turns Lite on.
    override fun getSetkaLiteEnabledFlow(): Flow<Boolean> = store.data.map { it[setkaLiteEnabledKey] ?: false }

    override suspend fun setSetkaLiteEnabled(enabled: Boolean) {
        store.edit { it[setkaLiteEnabledKey] = enabled }
    }

    // False until the suggestion is dismissed once.
    override fun getSetkaLiteSuggestionDismissedFlow(): Flow<Boolean> = store.data.map { it[setkaLiteSuggestionDismissedKey] ?: false }

    override suspend fun setSetkaLiteSuggestionDismissed(dismissed: Boolean) {
        store.edit { it[setkaLiteSuggestionDismissedKey] = dismissed }
    }

    // Defaults to true when the key was never written.
    override fun getSendTypingNotificationsFlow(): Flow<Boolean> = store.data.map { it[sendTypingNotificationsKey] ?: true }

    // Defaults to false, so images go uncompressed until optimisation is enabled.
    override fun getMediaOptimizationEnabledFlow(): Flow<Boolean> = store.data.map { it[mediaOptimizationEnabledKey] ?: false }

    // The write is persisted by the time this returns, because the edit helper suspends until
    // then.
    override suspend fun setMediaOptimizationEnabled(enabled: Boolean) = edit { it[mediaOptimizationEnabledKey] = enabled }

    // Compares the stored name with each constant's name. An absent key and an unknown name, such
    // as "MEDIUM", both give STANDARD.
    override fun getVideoCompressionPresetFlow(): Flow<VideoCompressionPreset> =
        store.data.map { prefs -> VideoCompressionPreset.entries.firstOrNull { it.name == prefs[videoCompressionPresetKey] } ?: VideoCompressionPreset.STANDARD }

    override suspend fun setVideoCompressionPreset(preset: VideoCompressionPreset) = edit { it[videoCompressionPresetKey] = preset.name }

    // Presence sharing is on by default.
    override fun getSharePresenceFlow(): Flow<Boolean> = store.data.map { it[sharePresenceKey] ?: true }

    override suspend fun setSharePresence(enabled: Boolean) = edit { it[sharePresenceKey] = enabled }

    // Off by default.
    override fun getViewSourceEnabledFlow(): Flow<Boolean> = store.data.map { it[viewSourceEnabledKey] ?: false }

    override suspend fun setViewSourceEnabled(enabled: Boolean) = edit { it[viewSourceEnabledKey] = enabled }

    // Uses the same name matching as the video preset and defaults to AlwaysShow.
    override fun getTimelineMediaPreviewFlow(): Flow<TimelineMediaPreviewValue> =
        store.data.map { prefs -> TimelineMediaPreviewValue.entries.firstOrNull { it.name == prefs[timelineMediaPreviewKey] } ?: TimelineMediaPreviewValue.AlwaysShow }

    override suspend fun setTimelineMediaPreview(value: TimelineMediaPreviewValue) = edit { it[timelineMediaPreviewKey] = value.name }

    override fun getCallPreferEarpieceByDefaultFlow(): Flow<Boolean> = store.data.map { it[callPreferEarpieceByDefaultKey] ?: false }

    // it.setCallPreferEarpieceByDefault is a MutablePreferences extension with this method's name,
    // not a recursive call.
    override suspend fun setCallPreferEarpieceByDefault(enabled: Boolean) = edit { it.setCallPreferEarpieceByDefault(enabled) }

    // Proximity sensor use defaults to on.
    override fun getCallEnableProximitySensorFlow(): Flow<Boolean> = store.data.map { it[callEnableProximitySensorKey] ?: true }

    override suspend fun setCallEnableProximitySensor(enabled: Boolean) = edit { it.setCallEnableProximitySensor(enabled) }

    // Null when no custom URL is stored.
    override fun getCustomElementCallBaseUrlFlow(): Flow<String?> = store.data.map { it[customElementCallBaseUrlKey] }

    // A null url is passed through unchanged to the extension.
    override suspend fun setCustomElementCallBaseUrl(url: String?) = edit { it.setCustomElementCallBaseUrl(url) }

    // An absent entry reads as "auto". RoomWallpaperStyles parses the image: and color: forms of
    // the stored value.
    override fun getRoomWallpaperFlow(roomId: RoomId): Flow<String> = store.data.map { it[roomWallpaperKey(roomId)] ?: "auto" }

    // Stores the string exactly as given, with no check of its form.
    override suspend fun setRoomWallpaper(roomId: RoomId, wallpaper: String) = edit { it[roomWallpaperKey(roomId)] = wallpaper }

    // Builds a fresh CustomizationPreferences on every emission. Nullable fields take the stored
    // value or null. Non-null fields fall back to a default instance, so their defaults are
    // defined only in the data class.
    override fun getCustomizationFlow(): Flow<CustomizationPreferences> = store.data.map { prefs ->
        val defaults = CustomizationPreferences()
        // map emits after any change to any key in the file. Data class equality lets collectors
        // tell whether the customization really changed.
        CustomizationPreferences(
            accentColorHex = prefs[customizationAccentColorHexKey],
            topBarBackgroundColorHex = prefs[customizationTopBarBackgroundColorHexKey],
            topBarTextColorHex = prefs[customizationTopBarTextColorHexKey],
            homeBackgroundColorHex = prefs[customizationHomeBackgroundColorHexKey],
            homeBackgroundImageUri = prefs[customizationHomeBackgroundImageUriKey],
            composerBackgroundColorHex = prefs[customizationComposerBackgroundColorHexKey],
            incomingBubbleColorHex = prefs[customizationIncomingBubbleColorHexKey],
            incomingBubbleGradientToColorHex = prefs[customizationIncomingBubbleGradientToColorHexKey],
            outgoingBubbleColorHex = prefs[customizationOutgoingBubbleColorHexKey],
            outgoingBubbleGradientToColorHex = prefs[customizationOutgoingBubbleGradientToColorHexKey],
            serviceBubbleColorHex = prefs[customizationServiceBubbleColorHexKey],
            serviceTextColorHex = prefs[customizationServiceTextColorHexKey],
            defaultRoomWallpaperStyle = prefs[customizationDefaultRoomWallpaperStyleKey],
            callAudioBackgroundStyle = prefs[customizationCallAudioBackgroundStyleKey] ?: defaults.callAudioBackgroundStyle,
            enableBlurEffects = prefs[customizationEnableBlurEffectsKey] ?: defaults.enableBlurEffects,
            enableChatAnimations = prefs[customizationEnableChatAnimationsKey] ?: defaults.enableChatAnimations,
            showEncryptionStatus = prefs[customizationShowEncryptionStatusKey] ?: defaults.showEncryptionStatus,
            initialTimelineItemCount = prefs[customizationInitialTimelineItemCountKey] ?: defaults.initialTimelineItemCount,
            bubbleRadiusDp = prefs[customizationBubbleRadiusDpKey] ?: defaults.bubbleRadiusDp,
            bubbleWidthPercent = prefs[customizationBubbleWidthPercentKey] ?: defaults.bubbleWidthPercent,
            composerBackgroundOpacityPercent = prefs[customizationComposerBackgroundOpacityPercentKey] ?: defaults.composerBackgroundOpacityPercent,
            timelineOverlayOpacityPercent = prefs[customizationTimelineOverlayOpacityPercentKey] ?: defaults.timelineOverlayOpacityPercent,
            messageScale = prefs[customizationMessageScaleKey] ?: defaults.messageScale,
            uiScale = prefs[customizationUiScaleKey] ?: defaults.uiScale,
        )
    }

    // Each of these lines hands the value to a MutablePreferences extension; both the set… and
    // apply… names are such extensions. Any range or blank-colour handling happens there, not in
    // this class.
    override suspend fun setCustomizationAccentColorHex(colorHex: String?) = edit { it.setCustomizationAccentColorHex(colorHex) }
    override suspend fun setCustomizationTopBarBackgroundColorHex(colorHex: String?) = edit { it.setCustomizationTopBarBackgroundColorHex(colorHex) }
    override suspend fun setCustomizationTopBarTextColorHex(colorHex: String?) = edit { it.setCustomizationTopBarTextColorHex(colorHex) }
    override suspend fun setCustomizationHomeBackgroundColorHex(colorHex: String?) = edit { it.applyCustomizationHomeBackgroundColorHex(colorHex) }
    override suspend fun setCustomizationHomeBackgroundImageUri(uri: String?) = edit { it.applyCustomizationHomeBackgroundImageUri(uri) }
    override suspend fun setCustomizationComposerBackgroundColorHex(colorHex: String?) = edit { it.setCustomizationComposerBackgroundColorHex(colorHex) }
    override suspend fun setCustomizationIncomingBubbleColorHex(colorHex: String?) = edit { it.applyCustomizationIncomingBubbleColorHex(colorHex) }
    override suspend fun setCustomizationIncomingBubbleGradientToColorHex(colorHex: String?) = edit { it.applyCustomizationIncomingBubbleGradientToColorHex(colorHex) }
    override suspend fun setCustomizationOutgoingBubbleColorHex(colorHex: String?) = edit { it.setCustomizationOutgoingBubbleColorHex(colorHex) }
    override suspend fun setCustomizationOutgoingBubbleGradientToColorHex(colorHex: String?) = edit { it.setCustomizationOutgoingBubbleGradientToColorHex(colorHex) }
    override suspend fun setCustomizationServiceBubbleColorHex(colorHex: String?) = edit { it.setCustomizationServiceBubbleColorHex(colorHex) }
    override suspend fun setCustomizationServiceTextColorHex(colorHex: String?) = edit { it.setCustomizationServiceTextColorHex(colorHex) }
    override suspend fun setCustomizationDefaultRoomWallpaperStyle(style: String?) = edit { it.applyCustomizationDefaultRoomWallpaperStyle(style) }
    // Takes a non-null style. The "gradient" default shows only while the key is absent.
    override suspend fun setCustomizationCallAudioBackgroundStyle(style: String) = edit { it.setCustomizationCallAudioBackgroundStyle(style) }
    override suspend fun setCustomizationEnableBlurEffects(enabled: Boolean) = edit { it.applyCustomizationEnableBlurEffects(enabled) }
    override suspend fun setCustomizationEnableChatAnimations(enabled: Boolean) = edit { it.applyCustomizationEnableChatAnimations(enabled) }
    override suspend fun setCustomizationShowEncryptionStatus(show: Boolean) = edit { it.setCustomizationShowEncryptionStatus(show) }
    // When nothing is stored, the count reads as 20.
    override suspend fun setCustomizationInitialTimelineItemCount(count: Int) = edit { it.applyCustomizationInitialTimelineItemCount(count) }
    override suspend fun setCustomizationBubbleRadiusDp(radiusDp: Int) = edit { it.setCustomizationBubbleRadiusDp(radiusDp) }
    override suspend fun setCustomizationBubbleWidthPercent(widthPercent: Int) = edit { it.setCustomizationBubbleWidthPercent(widthPercent) }
    override suspend fun setCustomizationComposerBackgroundOpacityPercent(opacityPercent: Int) = edit { it.setCustomizationComposerBackgroundOpacityPercent(opacityPercent) }
    override suspend fun setCustomizationTimelineOverlayOpacityPercent(opacityPercent: Int) = edit { it.setCustomizationTimelineOverlayOpacityPercent(opacityPercent) }
    // Message scale and UI scale are separate keys, so changing one leaves the other's stored
    // value as it is.
    override suspend fun setCustomizationMessageScale(scale: Float) = edit { it.applyCustomizationMessageScale(scale) }
    override suspend fun setCustomizationUiScale(scale: Float) = edit { it.setCustomizationUiScale(scale) }

    // Runs change inside store.edit, which applies all writes of one call together and suspends
    // until they are persisted. If change throws, the file is left as it was.
    private suspend fun edit(change: suspend (MutablePreferences) -> Unit) {
        store.edit { change(it) }
    }
}
