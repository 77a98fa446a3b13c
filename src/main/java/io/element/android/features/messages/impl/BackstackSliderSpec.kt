/*
 * Gives the Offset animation spec for back-stack slide transitions: a spring with stiffness 400
 * and the default damping ratio.
 */
package io.element.android.features.messages.impl

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import com.bumble.appyx.navmodel.backstack.BackStack

object BackstackSliderSpec {
    /**
     * Every segment, forward or back, gets this same spring.
     */
    @Composable
    operator fun invoke(segment: Transition.Segment<BackStack.State>): FiniteAnimationSpec<Offset> = spring(
        stiffness = 400f,
    )
}
