package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.MutableState

/** When this note is no longer the active player, snap back to the circle. */
internal fun collapseIfNotActive(isThisActive: Boolean, isExpanded: MutableState<Boolean>) {
    // Only collapses; expanding is left to other callers.
    if (!isThisActive) {
        isExpanded.value = false
    }
}
