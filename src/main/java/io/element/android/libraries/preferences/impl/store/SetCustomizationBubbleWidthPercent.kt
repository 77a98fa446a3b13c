/*
 * Stores the bubble width percent clamped to 60–95, so 50 saves 60 and 100 saves 95.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationBubbleWidthPercent(widthPercent: Int) {
    this[customizationBubbleWidthPercentKey] = widthPercent.coerceIn(60, 95)
}
