/*
 * Metro assisted factory that builds LoggedInAppScopeFlowNode from a BuildContext and plugin list.
 * Impl forwards each create call to the node's MetroFactory; its companion create wraps one Impl
 * in an InstanceFactory, so every lookup of the Provider yields that same factory object. The
 * private constructor leaves the companion as the only way to make an Impl.
 */
package io.element.android.appnav

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(LoggedInAppScopeFlowNode::class)
public interface LoggedInAppScopeFlowNode_AssistedFactory : AssistedNodeFactory<LoggedInAppScopeFlowNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoggedInAppScopeFlowNode

    public class Impl private constructor(
        private val delegateFactory: LoggedInAppScopeFlowNode.MetroFactory,
    ) : LoggedInAppScopeFlowNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoggedInAppScopeFlowNode =
            delegateFactory.invoke(buildContext, plugins)

        public companion object {
            public fun create(delegateFactory: LoggedInAppScopeFlowNode.MetroFactory): Provider<LoggedInAppScopeFlowNode_AssistedFactory> =
                InstanceFactory<LoggedInAppScopeFlowNode_AssistedFactory>(Impl(delegateFactory))
        }
    }
}
