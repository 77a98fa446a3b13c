/*
 * Supplies the offset animation spec for moves between back stack states. For any transition
 * segment it returns a spring with medium-low stiffness, built inside a replace group with
 * optional trace events.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.geometry.Offset
import com.bumble.appyx.navmodel.backstack.BackStack

internal object BackstackSliderSpecLambda : Function3<Transition.Segment<BackStack.State>, Composer, Int, FiniteAnimationSpec<Offset>> {
    override fun invoke(
        segment: Transition.Segment<BackStack.State>,
        composer: Composer,
        changed: Int,
    ): FiniteAnimationSpec<Offset> {
        // The group opens first and closes last, so the composer stays balanced on every call.
        composer.startReplaceGroup(-1309891332)
        if (isTraceInProgress()) {
            traceEventStart(
                -1309891332,
                changed,
                -1,
                "io.element.android.libraries.architecture.BackstackView.<anonymous> (BaseFlowNode.kt:65)",
            )
        }
        // The segment is not read, so every state change uses the same spring. Only stiffness is
        // set and the damping stays at its default.
        val spec = spring<Offset>(
            stiffness = Spring.StiffnessMediumLow,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceGroup()
        return spec
    }
}
