/*
 * Builds HomeFlowNode instances for the node framework by passing a build context and plugin list
 * to a HomeFlowNode.MetroFactory. Impl wraps that delegate, and its companion wraps a single Impl
 * in an InstanceFactory, which the graph uses as the Provider for this factory interface.
 */
package io.element.android.features.home.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(HomeFlowNode::class)
fun interface HomeFlowNode_AssistedFactory : AssistedNodeFactory<HomeFlowNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode

  /**
   * The private constructor leaves the companion's create as the only way to obtain an Impl, so
   * every Impl comes wrapped in a Provider.
   */
  class Impl private constructor(
    private val delegateFactory: HomeFlowNode.MetroFactory
  ) : HomeFlowNode_AssistedFactory {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode {
      // Both arguments are forwarded unchanged, so node construction is left entirely to the
      // delegate.
      return delegateFactory.invoke(buildContext = buildContext, plugins = plugins)
    }

    public companion object {
      public fun create(delegateFactory: HomeFlowNode.MetroFactory): Provider<HomeFlowNode_AssistedFactory> {
        return InstanceFactory(Impl(delegateFactory))
      }
    }
  }
}
