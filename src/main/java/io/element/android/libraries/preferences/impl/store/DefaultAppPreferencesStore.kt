package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val themeKey = stringPreferencesKey("theme")
internal val setkaLiteEnabledKey = booleanPreferencesKey("setka_lite_enabled")
internal val setkaLiteSuggestionDismissedKey = booleanPreferencesKey("setka_lite_suggestion_dismissed")
internal val sendTypingNotificationsKey = booleanPreferencesKey("send_typing_notifications")
internal val mediaOptimizationEnabledKey = booleanPreferencesKey("media_optimization_enabled")

/**
 * Keeps the app's settings in a preferences DataStore. The app graph holds the one instance of
 * the app's file.
 */
class DefaultAppPreferencesStore(context: Context) : AppPreferencesStore {
    private val store = PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("app_preferences") }

    override fun getThemeFlow(): Flow<String?> = store.data.map { it[themeKey] }

    override suspend fun setTheme(theme: String) {
        store.edit { it[themeKey] = theme }
    }

    override fun getSetkaLiteEnabledFlow(): Flow<Boolean> = store.data.map { it[setkaLiteEnabledKey] ?: false }

    override suspend fun setSetkaLiteEnabled(enabled: Boolean) {
        store.edit { it[setkaLiteEnabledKey] = enabled }
    }

    override fun getSetkaLiteSuggestionDismissedFlow(): Flow<Boolean> = store.data.map { it[setkaLiteSuggestionDismissedKey] ?: false }

    override suspend fun setSetkaLiteSuggestionDismissed(dismissed: Boolean) {
        store.edit { it[setkaLiteSuggestionDismissedKey] = dismissed }
    }

    override fun getSendTypingNotificationsFlow(): Flow<Boolean> = store.data.map { it[sendTypingNotificationsKey] ?: true }

    override fun getMediaOptimizationEnabledFlow(): Flow<Boolean> = store.data.map { it[mediaOptimizationEnabledKey] ?: false }
}
