/*
 * Writes the service text color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationServiceTextColorHex(
    colorHex: String?,
) {
    // Null or blank input removes the key; padded input such as " abc " becomes "abc".
    if (colorHex.isNullOrBlank()) {
        remove(customizationServiceTextColorHexKey)
    } else {
        set(customizationServiceTextColorHexKey, colorHex.trim())
    }
}
