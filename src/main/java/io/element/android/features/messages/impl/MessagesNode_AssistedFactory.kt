/*
 * Assisted factory that lets the dependency graph build MessagesNode from a BuildContext and
 * plugin list given at call time. Impl hands each create call to MessagesNode.MetroFactory. Its
 * companion wraps one Impl in an InstanceFactory.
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
@Origin(MessagesNode::class)
public interface MessagesNode_AssistedFactory : AssistedNodeFactory<MessagesNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): MessagesNode

    /**
     * The private constructor means an Impl comes only from the companion's create.
     */
    class Impl private constructor(
        private val delegateFactory: MessagesNode.MetroFactory,
    ) : MessagesNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): MessagesNode =
            delegateFactory.invoke(buildContext, plugins)

        public companion object {
            // The returned Provider yields this same single Impl on every request.
            public fun create(delegateFactory: MessagesNode.MetroFactory):
                Provider<MessagesNode_AssistedFactory> = InstanceFactory(Impl(delegateFactory)) as Provider<MessagesNode_AssistedFactory>
        }
    }
}
