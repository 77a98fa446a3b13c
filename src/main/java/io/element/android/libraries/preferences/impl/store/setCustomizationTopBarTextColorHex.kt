/*
 * Writes the top bar text color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationTopBarTextColorHex(
    colorHex: String?,
) {
    // A blank value clears the key rather than storing it; non-blank values are saved trimmed.
    if (colorHex.isNullOrBlank()) {
        remove(customizationTopBarTextColorHexKey)
    } else {
        set(customizationTopBarTextColorHexKey, colorHex.trim())
    }
}
