/*
 * Writes the given flag under the chat-animations key; false is stored, not removed.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationEnableChatAnimations(enabled: Boolean) {
    this[customizationEnableChatAnimationsKey] = enabled
}
