/*
 * Stores the timeline overlay opacity percent in a preferences edit.
 */
package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun MutablePreferences.setCustomizationTimelineOverlayOpacityPercent(
    opacityPercent: Int,
) {
    // Clamps to 0..60, so -5 is saved as 0 and 80 as 60.
    val normalized = opacityPercent.coerceIn(0, 60)
    set(customizationTimelineOverlayOpacityPercentKey, normalized)
}
