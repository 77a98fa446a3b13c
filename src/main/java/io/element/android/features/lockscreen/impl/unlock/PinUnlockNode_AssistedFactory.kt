/*
 * Exposes the PIN unlock node's factory under the shared AssistedNodeFactory type. Impl forwards
 * each create call to PinUnlockNode.MetroFactory. The companion wraps a single Impl in an
 * InstanceFactory, so the dependency graph gets it as a Provider.
 */
package io.element.android.features.lockscreen.impl.unlock

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin

import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory

import io.element.android.libraries.architecture.AssistedNodeFactory

@Origin(value = PinUnlockNode::class)
@AssistedFactory
public fun interface PinUnlockNode_AssistedFactory : AssistedNodeFactory<PinUnlockNode> {
  override fun create(
    buildContext: BuildContext,
    plugins: List<Plugin>,
  ): PinUnlockNode

  public class Impl private constructor(
    private val delegateFactory: PinUnlockNode.MetroFactory,
  ) : PinUnlockNode_AssistedFactory {
    /**
     * Passes the arguments through unchanged, so node building, including the Callback check,
     * happens in MetroFactory.invoke.
     */
    override fun create(
      buildContext: BuildContext,
      plugins: List<Plugin>,
    ): PinUnlockNode = delegateFactory.invoke(buildContext, plugins)

    /**
     * Creates a new [PinUnlockNode_AssistedFactory] implementation that delegates to the
     * given [delegateFactory].
     */
    public companion object {
      public fun create(delegateFactory: PinUnlockNode.MetroFactory):
          Provider<PinUnlockNode_AssistedFactory> =
          InstanceFactory(Impl(delegateFactory))
    }
  }
}
