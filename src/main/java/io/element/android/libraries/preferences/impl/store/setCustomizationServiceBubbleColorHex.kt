/*
 * Writes the service bubble color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationServiceBubbleColorHex(
    colorHex: String?,
) {
    // A whitespace-only value counts as blank and clears the key; anything else is stored trimmed.
    if (colorHex.isNullOrBlank()) {
        remove(customizationServiceBubbleColorHexKey)
    } else {
        set(customizationServiceBubbleColorHexKey, colorHex.trim())
    }
}
