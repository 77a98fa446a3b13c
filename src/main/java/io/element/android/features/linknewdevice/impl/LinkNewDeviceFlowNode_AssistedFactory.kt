/*
 * Declares the assisted factory that builds a LinkNewDeviceFlowNode from a build context and
 * plugin list, the same create call the entry point makes through the AssistedNodeFactory type.
 */
package io.element.android.features.linknewdevice.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = LinkNewDeviceFlowNode::class)
public fun interface LinkNewDeviceFlowNode_AssistedFactory : AssistedNodeFactory<LinkNewDeviceFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): LinkNewDeviceFlowNode
}
