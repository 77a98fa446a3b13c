/*
 * Assisted factory that lets the dependency graph build MessagesFlowNode from a BuildContext and
 * plugin list given at call time. Impl hands each create call to MessagesFlowNode.MetroFactory.
 * Its companion wraps one Impl in an InstanceFactory.
 */
package io.element.android.features.messages.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(MessagesFlowNode::class)
public interface MessagesFlowNode_AssistedFactory : AssistedNodeFactory<MessagesFlowNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): MessagesFlowNode

    /**
     * The private constructor means an Impl comes only from the companion's create.
     */
    class Impl private constructor(
        private val delegateFactory: MessagesFlowNode.MetroFactory,
    ) : MessagesFlowNode_AssistedFactory {
        /**
         * No work is done here beyond passing both arguments through unchanged.
         */
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): MessagesFlowNode =
            delegateFactory.invoke(buildContext, plugins)

        public companion object {
            // The returned Provider yields this same single Impl on every request.
            public fun create(
                delegateFactory: MessagesFlowNode.MetroFactory,
            ): Provider<MessagesFlowNode_AssistedFactory> =
                InstanceFactory(Impl(delegateFactory)) as Provider<MessagesFlowNode_AssistedFactory>
        }
    }
}
