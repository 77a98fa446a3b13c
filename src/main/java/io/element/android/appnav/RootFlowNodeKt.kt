package io.element.android.appnav

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionStore

private const val LIGHT_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/light_bg.png"

private const val DARK_WALLPAPER_URL = "https://web.example/themes/element/img/backgrounds/dark_bg.png"

private const val MIN_SPLASH_DURATION_MS = 2200L

/**
 * Null when no latest session exists; otherwise the stored user id is wrapped as UserId.
 */
internal suspend fun SessionStore.getLatestSessionId(): UserId? = getLatestSession()?.userId?.let { UserId(it) }
