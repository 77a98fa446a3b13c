package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.DependencyInjectionGraphOwner
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.MatrixClient
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Sits in the app graph and opens the session graph of one signed-in client, the graph of every
 * node below it; the session syncs while this node lives.
 */
class LoggedInAppScopeFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    sessionGraphFactory: (MatrixClient) -> Any,
) : BaseFlowNode<LoggedInAppScopeFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    class MetroFactory(private val sessionGraphFactory: (MatrixClient) -> Any) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = LoggedInAppScopeFlowNode(buildContext, plugins, sessionGraphFactory)
    }

    /** The client of the session, handed in as a plugin. */
    data class Inputs(val matrixClient: MatrixClient) : Plugin

    private val matrixClient = plugins<Inputs>().single().matrixClient
    override val graph: Any = sessionGraphFactory(matrixClient)

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch { matrixClient.syncService.startSync() }
    }

    /** The logged-in flow of the session, once it is attached. */
    suspend fun attachSession(): LoggedInFlowNode = waitForChildAttached()

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = createNode<LoggedInFlowNode>(buildContext)

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
