/*
 * Stores the home background color text trimmed, or removes its key when the input is null or
 * blank, so "  " clears it.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationHomeBackgroundColorHex(colorHex: String?) {
    if (colorHex.isNullOrBlank()) {
        remove(customizationHomeBackgroundColorHexKey)
    } else {
        this[customizationHomeBackgroundColorHexKey] = colorHex.trim()
    }
}
