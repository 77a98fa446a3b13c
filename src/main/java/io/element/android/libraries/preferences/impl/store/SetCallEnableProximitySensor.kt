/*
 * Writes the call proximity-sensor flag into a preferences edit, replacing any earlier value.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCallEnableProximitySensor(enabled: Boolean) {
    this[callEnableProximitySensorKey] = enabled
}
