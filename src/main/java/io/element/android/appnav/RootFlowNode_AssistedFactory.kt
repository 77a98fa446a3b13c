/*
 * Lets the dependency graph build RootFlowNode as an AssistedNodeFactory. create takes the
 * per-node build context and plugins, and Impl forwards both to RootFlowNode.MetroFactory, which
 * supplies the injected dependencies. The companion wraps a single Impl in an InstanceFactory, so
 * the provider returns that same factory each time.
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
@Origin(RootFlowNode::class)
public fun interface RootFlowNode_AssistedFactory : AssistedNodeFactory<RootFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): RootFlowNode

  public class Impl private constructor(
    private val delegateFactory: RootFlowNode.MetroFactory,
  ) : RootFlowNode_AssistedFactory {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): RootFlowNode =
        delegateFactory(buildContext, plugins)

    public companion object {
      public fun create(delegateFactory: RootFlowNode.MetroFactory):
          Provider<RootFlowNode_AssistedFactory> = InstanceFactory(Impl(delegateFactory))
    }
  }
}
