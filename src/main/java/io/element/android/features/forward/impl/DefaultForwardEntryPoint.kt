/*
 * Creates the forward-messages screen: the event id, timeline provider and callback are passed as
 * plugins to the assisted factory that the parent node's session bindings map to
 * ForwardMessagesNode.
 */
package io.element.android.features.forward.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.ContributesBinding
import io.element.android.features.forward.api.ForwardEntryPoint
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.di.SessionScope

@ContributesBinding(SessionScope::class)
class DefaultForwardEntryPoint : ForwardEntryPoint {
    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        params: ForwardEntryPoint.Params,
        callback: ForwardEntryPoint.Callback
    ): Node {
        // The inputs and callback travel as plugins, because the assisted factory only accepts a
        // build context and a plugin list.
        val plugins = listOf<Plugin>(
            ForwardMessagesNode.Inputs(
                eventId = params.eventId,
                timelineProvider = params.timelineProvider,
            ),
            callback,
        )
        val nodeClass = ForwardMessagesNode::class
        // Look up the assisted factory registered for the node class in the session graph
        val nodeFactory = parentNode.bindings<NodeFactoriesBindings>()
                .nodeFactories()[nodeClass]
                ?: error("Cannot find NodeFactory for ${nodeClass.java.name}.")
        // The cast relies on the map entry under this class key producing a ForwardMessagesNode.
        return nodeFactory.create(buildContext, plugins) as ForwardMessagesNode
    }
}
