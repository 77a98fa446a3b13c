/*
 * Returns the content block for the root backstack: inside the transition scope, each child node
 * is drawn by invoking it as a composable.
 */
package io.element.android.appnav

import androidx.compose.runtime.Composable
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.navmodel.backstack.BackStack

@Composable
internal fun ParentNode<RootFlowNode.NavTarget>.RootFlowNodeBackstackView1(): @Composable ChildrenTransitionScope<RootFlowNode.NavTarget, BackStack.State>.() -> Unit = {
    children<RootFlowNode.NavTarget> { child -> child() }
}
