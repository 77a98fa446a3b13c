/*
 * Builds SetkaLoginVerificationFlowNode instances for the node factory map by handing the build
 * context and plugins to the node's MetroFactory. Impl has a private constructor, so the
 * companion's create is the only way to get one; it wraps a single Impl in an InstanceFactory
 * provider.
 */
package io.element.android.appnav.setka

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = SetkaLoginVerificationFlowNode::class)
fun interface SetkaLoginVerificationFlowNode_AssistedFactory : AssistedNodeFactory<SetkaLoginVerificationFlowNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): SetkaLoginVerificationFlowNode

  public class Impl private constructor(
    private val delegateFactory: SetkaLoginVerificationFlowNode.MetroFactory,
  ) : SetkaLoginVerificationFlowNode_AssistedFactory {
    /**
     * Passes both arguments through unchanged; the delegate builds the node.
     */
    override fun create(buildContext: BuildContext, plugins: List<Plugin>):
        SetkaLoginVerificationFlowNode = delegateFactory.invoke(buildContext, plugins)

    public companion object {
      // The provider holds the one Impl made here around the given delegate.
      public fun create(delegateFactory: SetkaLoginVerificationFlowNode.MetroFactory):
          Provider<SetkaLoginVerificationFlowNode_AssistedFactory> = InstanceFactory(
        value = Impl(delegateFactory))
    }
  }
}
