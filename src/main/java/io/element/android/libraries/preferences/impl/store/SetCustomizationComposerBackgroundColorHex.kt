/*
 * Stores or clears the composer background color hex in a preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationComposerBackgroundColorHex(colorHex: String?) {
    // Null, empty or whitespace-only input removes the key; any other input is saved with
    // surrounding spaces trimmed.
    if (colorHex.isNullOrBlank()) {
        remove(customizationComposerBackgroundColorHexKey)
    } else {
        this[customizationComposerBackgroundColorHexKey] = colorHex.trim()
    }
}
