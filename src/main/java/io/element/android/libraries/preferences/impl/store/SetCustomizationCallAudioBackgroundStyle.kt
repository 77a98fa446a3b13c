/*
 * Stores the trimmed call audio background style; input that is blank after trimming saves
 * "gradient" instead.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomizationCallAudioBackgroundStyle(style: String) {
    this[customizationCallAudioBackgroundStyleKey] = style.trim().ifBlank { "gradient" }
}
