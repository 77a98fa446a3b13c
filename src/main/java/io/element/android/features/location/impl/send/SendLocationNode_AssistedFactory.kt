/*
 * Builds a SendLocationNode from a navigation build context and plugin list by passing both
 * straight to SendLocationNode.MetroFactory. Impl holds that delegate, and its companion create
 * wraps one new Impl in an InstanceFactory to hand the graph a Provider. Impl keeps no nodes, so
 * every create call asks the delegate again.
 */
package io.element.android.features.location.impl.send

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * A `@AssistedFactory` for assisted injection of [SendLocationNode].
 */
@AssistedFactory
@Origin(SendLocationNode::class)
public fun interface SendLocationNode_AssistedFactory : AssistedNodeFactory<SendLocationNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): SendLocationNode

    /**
     * The private constructor means an Impl can only come from the companion create below.
     */
    public class Impl private constructor(
        private val delegateFactory: SendLocationNode.MetroFactory,
    ) : SendLocationNode_AssistedFactory {
        public override fun create(buildContext: BuildContext, plugins: List<Plugin>): SendLocationNode {
            // The delegate gets the same arguments in the same order and builds the node.
            return delegateFactory.invoke(buildContext, plugins)
        }

        public companion object {
            public fun create(delegateFactory: SendLocationNode.MetroFactory): Provider<SendLocationNode_AssistedFactory> {
                return InstanceFactory(SendLocationNode_AssistedFactory.Impl(delegateFactory))
            }
        }
    }
}
