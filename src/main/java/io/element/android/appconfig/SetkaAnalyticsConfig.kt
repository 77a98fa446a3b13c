package io.element.android.appconfig

/**
 * Настройки аналитики рядом с [SetkaAnalyticsEvents].
 */
object SetkaAnalyticsConfig {
    /** Включена ли отправка событий на сервер. */
    const val SERVER_SYNC_ENABLED: Boolean = true

    /**
     * Fixed lowercase value; being const, it cannot vary at runtime.
     */
    const val PLATFORM: String = "android"
}
