/*
 * Stores the custom call base URL in a preferences edit, or removes its key when given null.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setCustomElementCallBaseUrl(url: String?) {
    if (url != null) {
        this[customElementCallBaseUrlKey] = url
    } else {
        this.remove(customElementCallBaseUrlKey)
    }
}
