/*
 * Composable content that wraps a block in a ChildrenTransitionScope made from a transition
 * handler, a navigation model and the current transition parameters. The parameters come from a
 * State read at call time, so every run uses the bounds stored most recently. The block gets the
 * composer and a change value of 0.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.navigation.NavModel
import com.bumble.appyx.core.navigation.transition.TransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionParams
import com.bumble.appyx.navmodel.backstack.BackStack

/**
 * Holds the block and the three inputs for its scope; none of them are reassigned.
 */
internal class BackstackChildrenContentLambda(
    private val block: Function3<ChildrenTransitionScope<RoomDetailsFlowNode.NavTarget, BackStack.State>, Composer, Int, Unit>,
    private val transitionHandler: TransitionHandler<RoomDetailsFlowNode.NavTarget, BackStack.State>,
    private val navModel: NavModel<RoomDetailsFlowNode.NavTarget, BackStack.State>,
    private val transitionParams: State<TransitionParams>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skip when nothing changed since the last composition
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // Tracing runs only when a trace is in progress, and the end call repeats that
                // check so the start and end stay paired.
                traceEventStart(
                    2072648722,
                    changed,
                    -1,
                    "com.bumble.appyx.core.composable.Children.<anonymous>.<anonymous> (Children.kt:95)",
                )
            }
            // The scope is rebuilt on each run. Reading transitionParams.value here makes a new
            // size trigger a rerun.
            block.invoke(
                ChildrenTransitionScope(
                    transitionHandler = transitionHandler,
                    transitionParams = transitionParams.value,
                    navModel = navModel,
                ),
                composer,
                0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
