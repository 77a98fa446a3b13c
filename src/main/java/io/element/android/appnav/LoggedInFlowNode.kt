package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * The screens of one signed-in session, home first.
 */
class LoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<LoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    class MetroFactory {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = LoggedInFlowNode(buildContext, plugins)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Home : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Home -> createNode<HomeFlowNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
