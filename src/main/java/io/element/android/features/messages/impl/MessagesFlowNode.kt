package io.element.android.features.messages.impl

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.transitionhandler.rememberBackstackSlider
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** The screens of a room's messages; the timeline with its composer first. */
class MessagesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<MessagesFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Messages, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    class MetroFactory {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = MessagesFlowNode(buildContext, plugins)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Messages : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Messages -> createNode<MessagesNode>(buildContext)
    }

    /** The screens slide in and out, with the spring of [BackstackSliderSpec]. */
    @Composable
    override fun View(modifier: Modifier) {
        val transitionBounds = remember { mutableStateOf(IntSize.Zero) }
        val density = LocalDensity.current.density
        val transitionParams = remember { derivedStateOf(BackstackTransitionParams(density, transitionBounds)) }
        val transitionHandler = rememberBackstackSlider<NavTarget>(transitionSpec = { BackstackSliderSpec(this) })
        val content = remember { ChildrenContent(this) }
        Box(modifier.fillMaxSize().onSizeChanged(BackstackBoundsUpdater(transitionBounds))) {
            ChildrenTransitionContent({ content(this) }, transitionHandler, backstack, transitionParams)()
        }
    }
}
