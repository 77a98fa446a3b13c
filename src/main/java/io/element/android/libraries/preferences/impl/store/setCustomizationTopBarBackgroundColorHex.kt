/*
 * Writes the top bar background color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationTopBarBackgroundColorHex(
    colorHex: String?,
) {
    // Null, empty or whitespace-only input removes the key; other input is stored with surrounding
    // whitespace trimmed.
    if (colorHex.isNullOrBlank()) {
        remove(customizationTopBarBackgroundColorHexKey)
    } else {
        set(customizationTopBarBackgroundColorHexKey, colorHex.trim())
    }
}
