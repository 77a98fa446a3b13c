/*
 * Stores or clears the accent color hex in a preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationAccentColorHex(colorHex: String?) {
    // Null, empty or whitespace-only input removes the key instead of saving a value.
    if (colorHex.isNullOrBlank()) {
        remove(customizationAccentColorHexKey)
    } else {
        // Surrounding spaces are dropped, so " #FF0000 " is saved as "#FF0000".
        this[customizationAccentColorHexKey] = colorHex.trim()
    }
}
