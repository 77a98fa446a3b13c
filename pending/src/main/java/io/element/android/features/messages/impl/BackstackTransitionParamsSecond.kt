/*
 * Builds Appyx TransitionParams on demand from pixel bounds held in a MutableState, dividing each
 * dimension by a density value to get dp.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.navigation.transition.TransitionBounds
import com.bumble.appyx.core.navigation.transition.TransitionParams

/**
 * The state is read on every invoke, so each call reflects the latest size written. For example, a
 * width of 1080 px at density 2.625 gives about 411.4 dp. Int divided by Float is floating-point,
 * so a density of 0 gives an infinite or NaN dp instead of throwing.
 */
class BackstackTransitionParamsSecond(
    private val density: Float,
    private val transitionBounds: MutableState<IntSize>,
) : () -> TransitionParams {
    // Converts the measured pixel bounds into dp.
    override operator fun invoke(): TransitionParams = TransitionParams(TransitionBounds(
        (transitionBounds.value.width / density).dp,
        (
                transitionBounds.value.height / density
                ).dp
    ))
}
