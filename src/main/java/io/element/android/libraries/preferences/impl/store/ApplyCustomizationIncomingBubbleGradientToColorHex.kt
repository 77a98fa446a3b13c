/*
 * Stores the incoming bubble gradient's end color trimmed, or removes its key when the input is
 * null or blank, so "  " clears it.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationIncomingBubbleGradientToColorHex(colorHex: String?) {
    if (colorHex.isNullOrBlank()) {
        remove(customizationIncomingBubbleGradientToColorHexKey)
    } else {
        this[customizationIncomingBubbleGradientToColorHexKey] = colorHex.trim()
    }
}
