/*
 * Builds an Appyx children-transition scope from a transition handler, the backstack nav model and
 * the current transition parameters, then runs the given content block inside it. Because it reads
 * transitionParams.value, this composable recomposes whenever the container's measured bounds
 * change.
 */
package io.element.android.appnav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.navigation.NavModel
import com.bumble.appyx.core.navigation.transition.TransitionHandler
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.core.navigation.transition.TransitionParams

@Composable
internal fun RootFlowNodeBackstackContent(
    block: @Composable ChildrenTransitionScope<RootFlowNode.NavTarget, BackStack.State>.() -> Unit,
    transitionHandler: TransitionHandler<RootFlowNode.NavTarget, BackStack.State>,
    navModel: NavModel<RootFlowNode.NavTarget, BackStack.State>,
    transitionParams: State<TransitionParams>,
) {
    ChildrenTransitionScope(
        transitionHandler = transitionHandler,
        transitionParams = transitionParams.value,
        navModel = navModel,
    ).block()
}
