package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * The screens shown while no session is signed in.
 */
class NotLoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<NotLoggedInFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.ChooseAccountProvider,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    class MetroFactory {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = NotLoggedInFlowNode(buildContext, plugins)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object ChooseAccountProvider : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.ChooseAccountProvider -> createNode<ChooseAccountProviderNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        Children(navModel = backstack, modifier = modifier)
    }
}
