/*
 * Stores the show-encryption-status flag; false is written as a value rather than removing the
 * key.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationShowEncryptionStatus(
    show: Boolean,
) {
    set(customizationShowEncryptionStatusKey, show)
}
