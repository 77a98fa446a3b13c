/*
 * Stores the initial timeline item count clamped to 1..50, so 0 saves 1 and 80 saves 50.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.applyCustomizationInitialTimelineItemCount(count: Int) {
    this[customizationInitialTimelineItemCountKey] = count.coerceIn(1, 50)
}
