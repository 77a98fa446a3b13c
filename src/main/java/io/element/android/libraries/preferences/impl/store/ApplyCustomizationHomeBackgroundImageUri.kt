/*
 * Stores the image URI exactly as given, without trimming, or removes its key when the URI is null
 * or blank.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationHomeBackgroundImageUri(uri: String?) {
    if (uri.isNullOrBlank()) {
        remove(customizationHomeBackgroundImageUriKey)
    } else {
        this[customizationHomeBackgroundImageUriKey] = uri
    }
}
