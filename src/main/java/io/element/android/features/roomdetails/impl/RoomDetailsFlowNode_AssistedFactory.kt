/*
 * Assisted factory for RoomDetailsFlowNode. Callers pass a BuildContext and plugins, and Impl
 * hands both unchanged to the node's MetroFactory, returning the node it builds. The companion's
 * create wraps one Impl around the given delegate in an InstanceFactory, so the graph can supply
 * the factory as a Provider.
 */
package io.element.android.features.roomdetails.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(RoomDetailsFlowNode::class)
fun interface RoomDetailsFlowNode_AssistedFactory : AssistedNodeFactory<RoomDetailsFlowNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDetailsFlowNode

    /**
     * The constructor is private, so an Impl can only be made through the companion's create.
     */
    class Impl private constructor(
        private val delegateFactory: RoomDetailsFlowNode.MetroFactory,
    ) : RoomDetailsFlowNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDetailsFlowNode {
            return delegateFactory.invoke(buildContext, plugins)
        }

        companion object {
            fun create(delegateFactory: RoomDetailsFlowNode.MetroFactory): Provider<RoomDetailsFlowNode_AssistedFactory> {
                return InstanceFactory(Impl(delegateFactory))
            }
        }
    }
}
