/*
 * Stores the composer background opacity percent clamped to 0–100, so -5 saves 0 and 120 saves
 * 100.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationComposerBackgroundOpacityPercent(opacityPercent: Int) {
    this[customizationComposerBackgroundOpacityPercentKey] = opacityPercent.coerceIn(0, 100)
}
