/*
 * Writes the outgoing bubble gradient-to color hex into a mutable preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationOutgoingBubbleGradientToColorHex(
    colorHex: String?,
) {
    // Blank or null input deletes the key instead of saving an empty string; other values are
    // stored trimmed.
    if (colorHex.isNullOrBlank()) {
        remove(customizationOutgoingBubbleGradientToColorHexKey)
    } else {
        set(customizationOutgoingBubbleGradientToColorHexKey, colorHex.trim())
    }
}
