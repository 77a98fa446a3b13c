/*
 * Packs a transition handler, a nav model and the current transition params into a
 * ChildrenTransitionScope. It then runs a caller-supplied composable block with that scope as its
 * receiver.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.navigation.NavModel
import com.bumble.appyx.core.navigation.transition.TransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionParams
import com.bumble.appyx.navmodel.backstack.BackStack

class ChildrenTransitionContent(
    private val block: @Composable() (ChildrenTransitionScope<MessagesFlowNode.NavTarget, BackStack.State>.() -> Unit),
    private val transitionHandler: TransitionHandler<MessagesFlowNode.NavTarget, BackStack.State>,
    private val navModel: NavModel<MessagesFlowNode.NavTarget, BackStack.State>,
    private val transitionParams: State<TransitionParams>,
) {
    @Composable
    operator fun invoke() {
        // transitionParams.value is read during composition, so a change to that State recomposes
        // this call. A new scope is then built with the new params, and every composition builds a
        // fresh one.
        block(
            ChildrenTransitionScope(
                transitionHandler,
                transitionParams.value,
                navModel
            )
        )
    }
}
