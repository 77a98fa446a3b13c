package io.element.android.features.messages.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.libraries.architecture.BackstackView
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

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
