/*
 * Builds ChooseAccountProviderNode instances from a build context and a plugin list by forwarding
 * to the node's MetroFactory. Impl holds that delegate, and its companion wraps an Impl in a
 * Provider so the dependency graph can inject this interface wherever an AssistedNodeFactory for
 * the node is needed.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = ChooseAccountProviderNode::class)
fun interface ChooseAccountProviderNode_AssistedFactory :
    AssistedNodeFactory<ChooseAccountProviderNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): ChooseAccountProviderNode

    class Impl private constructor(private val delegateFactory: ChooseAccountProviderNode.MetroFactory) :
        ChooseAccountProviderNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): ChooseAccountProviderNode {
            // Passes both arguments straight through, so this type adds no logic of its own.
            return delegateFactory.invoke(buildContext, plugins)
        }

        public companion object {
            public fun create(delegateFactory: ChooseAccountProviderNode.MetroFactory): Provider<ChooseAccountProviderNode_AssistedFactory> {
                // Each call wraps a new Impl in an InstanceFactory, which returns that same
                // instance every time the provider is asked.
                return InstanceFactory<ChooseAccountProviderNode_AssistedFactory>(Impl(delegateFactory))
            }
        }
    }
}
