/*
 * Writes each reported IntSize into a shared MutableState, so anything reading that state sees the
 * latest measured bounds.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class BackstackBoundsUpdaterSecond(private val transitionBounds: MutableState<IntSize>) : (IntSize) -> Unit {
    override operator fun invoke(size: IntSize) {
        transitionBounds.value = size
    }
}
