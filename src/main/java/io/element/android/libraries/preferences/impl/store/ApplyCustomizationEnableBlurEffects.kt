/*
 * Writes the given flag under the blur-effects key; false is stored, not removed.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationEnableBlurEffects(enabled: Boolean) {
    this[customizationEnableBlurEffectsKey] = enabled
}
