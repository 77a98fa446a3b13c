/*
 * Writes the outgoing bubble color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationOutgoingBubbleColorHex(
    colorHex: String?,
) {
    // Null, empty or whitespace-only input removes the key; "  #FF0000 " is stored trimmed as
    // "#FF0000".
    if (colorHex.isNullOrBlank()) {
        remove(customizationOutgoingBubbleColorHexKey)
    } else {
        set(customizationOutgoingBubbleColorHexKey, colorHex.trim())
    }
}
