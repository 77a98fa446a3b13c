/*
 * Adds the flow node's assisted factory to the session-scoped map of node factories, keyed by
 * LinkNewDeviceFlowNode, which is the map the entry point reads by class.
 */
package io.element.android.features.linknewdevice.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@BindingContainer
@ContributesTo(SessionScope::class)
@Origin(value = LinkNewDeviceFlowNode::class)
public interface LinkNewDeviceFlowNode_Module {
  /**
   * The map stores the factory only as AssistedNodeFactory<*>, so readers must cast it back to the
   * typed factory.
   */
  @Binds
  @IntoMap
  @NodeKey(value = LinkNewDeviceFlowNode::class)
  public abstract fun bindLinkNewDeviceFlowNodeFactory(factory: LinkNewDeviceFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
