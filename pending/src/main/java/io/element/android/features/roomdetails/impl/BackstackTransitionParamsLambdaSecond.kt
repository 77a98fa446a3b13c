/*
 * Converts the pixel size held in a shared MutableState into TransitionParams in Dp by dividing
 * width and height by the density.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.bumble.appyx.core.navigation.transition.TransitionBounds
import com.bumble.appyx.core.navigation.transition.TransitionParams

private class BackstackTransitionParamsLambdaSecond(
    private val density: Float,
    private val transitionBounds: MutableState<IntSize>,
) : Function0<TransitionParams> {
    override fun invoke(): TransitionParams {
        // For example, 1080 by 2400 px at density 2.5 gives 432 by 960 dp. A density of 0 gives
        // infinite or NaN sizes.
        return TransitionParams(
            TransitionBounds(
                Dp(transitionBounds.value.width / density),
                Dp(transitionBounds.value.height / density),
            ),
        )
    }
}
