/*
 * Stores the trimmed style string in the preferences, or deletes its key when the input is null or
 * blank, so "  " clears it.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationDefaultRoomWallpaperStyle(style: String?) {
    if (style.isNullOrBlank()) {
        remove(customizationDefaultRoomWallpaperStyleKey)
    } else {
        this[customizationDefaultRoomWallpaperStyleKey] = style.trim()
    }
}
