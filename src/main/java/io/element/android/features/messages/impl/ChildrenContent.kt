/*
 * Renders a parent node's children inside a ChildrenTransitionScope, drawing each child with its
 * own default content.
 */
package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.navmodel.backstack.BackStack

class ChildrenContent(private val node: ParentNode<MessagesFlowNode.NavTarget>) {
    @Composable
    operator fun invoke(scope: ChildrenTransitionScope<MessagesFlowNode.NavTarget, BackStack.State>) {
        // children is reached through the scope receiver, which carries the transition handler and
        // params used for each child.
        with(scope) {
            node.children<MessagesFlowNode.NavTarget> { child -> child() }
        }
    }
}
