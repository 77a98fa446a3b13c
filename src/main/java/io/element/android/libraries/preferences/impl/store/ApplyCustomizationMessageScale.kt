/*
 * Stores the message scale clamped to 0.85..1.4, so 2.0 saves 1.4 and 0.5 saves 0.85.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationMessageScale(scale: Float) {
    this[customizationMessageScaleKey] = scale.coerceIn(0.85f, 1.4f)
}
