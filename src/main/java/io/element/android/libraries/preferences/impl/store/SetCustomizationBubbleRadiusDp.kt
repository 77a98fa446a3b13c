/*
 * Stores the bubble corner radius clamped to 4–28, so 2 saves 4 and 40 saves 28.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationBubbleRadiusDp(radiusDp: Int) {
    this[customizationBubbleRadiusDpKey] = radiusDp.coerceIn(4, 28)
}
