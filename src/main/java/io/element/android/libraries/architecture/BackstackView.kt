package io.element.android.libraries.architecture

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.navmodel.backstack.transitionhandler.rememberBackstackFader

/**
 * Draws the active child of the flow node's back stack, fading between children.
 */
@Composable
inline fun <reified NavTarget : Any> BaseFlowNode<NavTarget>.BackstackView(modifier: Modifier = Modifier) {
    Children(
        navModel = backstack,
        modifier = modifier,
        transitionHandler = rememberBackstackFader(),
    )
}
