/*
 * Stores the UI scale clamped to 0.9..1.15, so 2.0 is saved as 1.15.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationUiScale(
    scale: Float,
) {
    set(customizationUiScaleKey, scale.coerceIn(0.9f, 1.15f))
}
