package io.element.android.libraries.preferences.api.store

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
}
