/*
 * Writes the earpiece-by-default call flag into a preferences edit, replacing any earlier value.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCallPreferEarpieceByDefault(enabled: Boolean) {
    this[callPreferEarpieceByDefaultKey] = enabled
}
