/*
 * Creates DeveloperSettingsNode instances on request by passing a build context and plugin list
 * straight to DeveloperSettingsNode.MetroFactory. The nested Impl holds that delegate and forwards
 * each create call to it. Its companion wraps one Impl in an InstanceFactory, so the dependency
 * graph can hand the factory out as a Provider.
 */
package io.element.android.features.preferences.impl.developer

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * Implements [AssistedNodeFactory] for [DeveloperSettingsNode].
 */
@AssistedFactory
@Origin(value = DeveloperSettingsNode::class)
fun interface DeveloperSettingsNode_AssistedFactory : AssistedNodeFactory<DeveloperSettingsNode> {

  override fun create(buildContext: BuildContext, plugins: List<Plugin>): DeveloperSettingsNode

  class Impl private constructor(
    private val delegateFactory: DeveloperSettingsNode.MetroFactory,
  ) : DeveloperSettingsNode_AssistedFactory {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): DeveloperSettingsNode {
      return delegateFactory.invoke(buildContext, plugins)
    }

    companion object {
      fun create(delegateFactory: DeveloperSettingsNode.MetroFactory): Provider<DeveloperSettingsNode_AssistedFactory> {
        // The private constructor means code outside Impl can only get an Impl through this
        // companion function.
        return InstanceFactory(Impl(delegateFactory))
      }
    }
  }
}
