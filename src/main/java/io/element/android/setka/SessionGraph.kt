package io.element.android.setka

import com.bumble.appyx.core.node.Node
import io.element.android.appnav.LoggedInFlowNode
import io.element.android.appnav.LoggedInFlowNode_AssistedFactory
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.HomeFlowNode_AssistedFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.MatrixClient
import kotlin.reflect.KClass

/**
 * The graph of one signed-in session (SessionScope), written by hand: the session's client, one
 * instance of each session service, and the factories of the nodes contributed to SessionScope.
 */
class SessionGraph(
    val appGraph: AppGraph,
    val matrixClient: MatrixClient,
) : NodeFactoriesBindings {
    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = appGraph.nodeFactories() + mapOf(
        LoggedInFlowNode::class to LoggedInFlowNode_AssistedFactory.Impl.create(LoggedInFlowNode.MetroFactory())(),
        HomeFlowNode::class to HomeFlowNode_AssistedFactory.Impl.create(HomeFlowNode.MetroFactory(matrixClient))(),
    )

    override fun nodeFactories() = nodeFactories
}
