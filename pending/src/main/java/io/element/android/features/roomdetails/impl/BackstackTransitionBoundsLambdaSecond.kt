/*
 * Stores each size it receives in a shared MutableState, replacing the earlier value, so readers
 * see the newest bounds.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

private class BackstackTransitionBoundsLambdaSecond(
    private val transitionBounds: MutableState<IntSize>,
) : Function1<IntSize, Unit> {
    override fun invoke(newBounds: IntSize) {
        transitionBounds.value = newBounds
    }
}
