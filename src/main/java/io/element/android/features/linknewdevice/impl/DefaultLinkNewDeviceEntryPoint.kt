/*
 * Builds the session's link-new-device flow node. It looks up the assisted factory registered
 * under the flow node's class in the parent node's node-factory map, then creates the node with
 * the caller's callback as its only plugin. If no factory is registered, it stops with an error.
 */
package io.element.android.features.linknewdevice.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.features.linknewdevice.api.LinkNewDeviceEntryPoint
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.di.SessionScope

@ContributesBinding(SessionScope::class)
@Inject class DefaultLinkNewDeviceEntryPoint : LinkNewDeviceEntryPoint {

    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        callback: LinkNewDeviceEntryPoint.Callback,
    ): Node {
        val plugins = listOf(callback)
        val nodeClass = LinkNewDeviceFlowNode::class
        // Look up the factory registered for the flow node in the session graph
        val nodeFactory = parentNode.bindings(NodeFactoriesBindings::class.java).nodeFactories()[nodeClass]
            ?: error("Cannot find NodeFactory for ${nodeClass.java.name}.")
        @Suppress("UNCHECKED_CAST")
        val castedNodeFactory = nodeFactory as? AssistedNodeFactory<LinkNewDeviceFlowNode>
        // A factory of any other type makes this null, so the cast below throws instead of
        // returning a node.
        val node = castedNodeFactory?.create(buildContext, plugins)
        return node as LinkNewDeviceFlowNode
    }
}
